/*
 * Collects the details of a new node: name, parent, generation, life status, gender, birthday,
 * spouse, introduction, address, a spouse list and a photo. It hands them back as a sticky
 * NodeDetailAdded event and then finishes. The parent choices come from a JSON array in the "data"
 * extra. The introduction, address and spouse-list screens report back through sticky EventBus
 * events, which are received between onStart and onStop and removed once applied. A photo goes
 * through the camera or album, then a crop step, and is uploaded on save; the upload result posts
 * the node with the returned image id.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnLongClick;

import com.android.camera.CropImageIntentBuilder;
import com.valbenor.donation.R;
import com.valbenor.donation.events.ImageUploadSuccess;
import com.valbenor.donation.events.LongString;
import com.valbenor.donation.events.NodeDetailAdded;
import com.valbenor.donation.events.SetNodeAddress;
import com.valbenor.donation.events.SpouseListReturned;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.NetUtils;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class AddNodeDetailActivity extends ActionBarActivity {

	@InjectView(R.id.name)
	EditText name;
	@InjectView(R.id.spinner)
	Spinner spinner;
	@InjectView(R.id.banbei)
	EditText banbei;
	@InjectView(R.id.generation)
	EditText generation;
	@InjectView(R.id.aliveYes)
	RadioButton aliveYes;
	@InjectView(R.id.avatar)
	ImageView avatar;
	@InjectView(R.id.gender)
	Spinner genderspinner;
	@InjectView(R.id.birthday)
	TextView birthday;
	@InjectView(R.id.relationship)
	TextView relationship;
	@InjectView(R.id.spouse)
	Spinner spousespinner;
	@InjectView(R.id.introduction)
	TextView introduction;
	@InjectView(R.id.clanaddress)
	TextView clanaddress;
	@InjectView(R.id.spousescount)
	TextView spousescount;

	/**
	 * Created by setProgress just before an upload starts; the upload-result handler dismisses it.
	 */
	private ProgressDialog mProgress;
	/**
	 * Parent entries parsed from the intent; each is read for a "name" string and a "spouses"
	 * array whose items also carry "name".
	 */
	private ArrayNode data;
	/**
	 * These address parts stay null until a SetNodeAddress event arrives; after that each holds
	 * the received value or an empty string.
	 */
	private String code1, code2, code3, code4, code5, code6;
	private String name1, name2, name3, name4, name5, name6;
	private String address;
	/**
	 * Set once a crop succeeds; it chooses the upload path on save, enables long-press zoom and
	 * counts as unsaved input when leaving.
	 */
	private boolean imageSelected = false;
	private String intro;
	/**
	 * Starts empty, is replaced by each SpouseListReturned event, and is sent whole with the node.
	 */
	private ArrayNode spouses = JsonLib.createArrNode();
	private ArrayAdapter<String> spouseadapter;
	/**
	 * Backs spouseadapter; onParentSelected refills this same list instance, so the adapter must
	 * keep referring to it.
	 */
	private ArrayList<String> parentSpouses = new ArrayList<String>();
	/**
	 * Stays 0 when no image is uploaded; set from the upload result before posting.
	 */
	private long imageId = 0;

	/**
	 * request code for image capture intent
	 */
	private static final int REQUEST_CAMERA = 0;
	/**
	 * request code for photos selection intent
	 */
	private static final int REQUEST_ALBUM = 1;
	/**
	 * request code for image crop intent
	 */
	private static final int REQUEST_CROP = 2;
	/**
	 * temp file to save original image from camera, deleted once its crop is done
	 */
	private File camFile;
	/**
	 * temp file the crop under way saves to
	 */
	private File cropTarget;
	/**
	 * temp file to save bitmap cropped from original image
	 */
	private File croppedFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnodedetail);
		ButterKnife.inject(this);
		setActionBar(R.string.title_addnode, R.string.ab_button_goback,
				R.string.ab_button_save);

		// Each entry's "name" fills the parent spinner in array order, so spinner positions match
		// positions in data.
		data = JsonLib.parseJSON(getIntent().getStringExtra("data"),
				ArrayNode.class);
		ArrayList<String> parents = new ArrayList<String>();
		for (JsonNode node : data) {
			parents.add(JsonLib.getString(node, "name"));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, parents);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		ArrayAdapter<String> genderadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Arrays.asList(getResources()
						.getStringArray(R.array.genders_iconless)));
		genderadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		genderspinner.setAdapter(genderadapter);

		// The spouse spinner is empty until a parent selection fills parentSpouses.
		spouseadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, parentSpouses);
		spouseadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spousespinner.setAdapter(spouseadapter);
		// Shows the count of the still-empty spouses list, using the plural form chosen by the
		// resources.
		spousescount.setText(getResources().getQuantityString(R.plurals.persons,
				spouses.size(), spouses.size()));
	}

	@Override
	public void onStart() {
		super.onStart();
		// registerSticky also delivers the latest sticky event of each handled type, so a result
		// posted while a child screen was in front is received when this screen starts again.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// After unregistering, events are only received while the screen is started.
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(SpouseListReturned result) {
		// Removing the sticky event keeps it from being applied again on the next onStart.
		EventBus.getDefault().removeStickyEvent(result);
		spouses = result.spouse;
		spousescount.setText(getResources().getQuantityString(R.plurals.persons,
				spouses.size(), spouses.size()));
	}

	public void onEventMainThread(LongString result) {
		// onEventMainThread handlers run on the main thread, so they can update views directly.
		EventBus.getDefault().removeStickyEvent(result);
		intro = result.value;
		introduction.setText(result.value);
	}

	public void onEventMainThread(SetNodeAddress result) {
		EventBus.getDefault().removeStickyEvent(result);
		// Missing code keys become "". Names and address also become "" when they equal the
		// list_empty placeholder, so the placeholder is neither shown nor sent. Example: name1
		// "A", name2 equal to list_empty, others absent, address "B" gives the label "AB".
		ObjectNode data = result.data;
		code1 = (JsonLib.hasKey(data, "code1")) ? JsonLib.getString(data,
				"code1") : "";
		code2 = (JsonLib.hasKey(data, "code2")) ? JsonLib.getString(data,
				"code2") : "";
		code3 = (JsonLib.hasKey(data, "code3")) ? JsonLib.getString(data,
				"code3") : "";
		code4 = (JsonLib.hasKey(data, "code4")) ? JsonLib.getString(data,
				"code4") : "";
		code5 = (JsonLib.hasKey(data, "code5")) ? JsonLib.getString(data,
				"code5") : "";
		code6 = (JsonLib.hasKey(data, "code6")) ? JsonLib.getString(data,
				"code6") : "";
		name1 = (JsonLib.hasKey(data, "name1") && !JsonLib.getString(data,
				"name1").equals(getString(R.string.list_empty))) ? JsonLib
				.getString(data, "name1") : "";
		name2 = (JsonLib.hasKey(data, "name2") && !JsonLib.getString(data,
				"name2").equals(getString(R.string.list_empty))) ? JsonLib
				.getString(data, "name2") : "";
		name3 = (JsonLib.hasKey(data, "name3") && !JsonLib.getString(data,
				"name3").equals(getString(R.string.list_empty))) ? JsonLib
				.getString(data, "name3") : "";
		name4 = (JsonLib.hasKey(data, "name4") && !JsonLib.getString(data,
				"name4").equals(getString(R.string.list_empty))) ? JsonLib
				.getString(data, "name4") : "";
		name5 = (JsonLib.hasKey(data, "name5") && !JsonLib.getString(data,
				"name5").equals(getString(R.string.list_empty))) ? JsonLib
				.getString(data, "name5") : "";
		name6 = (JsonLib.hasKey(data, "name6") && !JsonLib.getString(data,
				"name6").equals(getString(R.string.list_empty))) ? JsonLib
				.getString(data, "name6") : "";
		address = (JsonLib.hasKey(data, "address") && !JsonLib.getString(data,
				"address").equals(getString(R.string.list_empty))) ? JsonLib
				.getString(data, "address") : "";

		// The label joins the parts with no separator.
		String name = name1 + name2 + name3 + name4 + name5 + name6 + address;
		clanaddress.setText(name);
	}

	public void onEventMainThread(ImageUploadSuccess result) {
		// The progress dialog closes whether the upload failed or succeeded.
		mProgress.dismiss();
		// On failure, the screen stays open with all input kept, so the user can save again.
		if (!result.result) {
			showToast(R.string.toast_image_upload_failed);
			return;
		}
		// Reads the form the same way as onRightClick, but sends the image id returned by the
		// upload.
		String nodeName = name.getText().toString();
		String parentName = (spinner.getSelectedItem() == null) ? ""
				: spinner.getSelectedItem().toString();
		String banBei = StringLib.isEmpty(banbei.getText().toString()) ? ""
				: banbei.getText().toString();
		// An empty generation becomes 0; otherwise StringLib.toInteger parses the text.
		int gen = StringLib.isEmpty(generation.getText().toString()) ? 0
				: StringLib.toInteger(generation.getText().toString());
		boolean isAlive = aliveYes.isChecked();
		String gender = genderspinner.getSelectedItem().toString();
		String dob = birthday.getText().toString();
		String rel = relationship.getText().toString();
		String spouseName = (spousespinner.getSelectedItem() == null) ? ""
				: spousespinner.getSelectedItem().toString();
		imageId = result.imageId;
		EventBus.getDefault().postSticky(
				new NodeDetailAdded(nodeName, parentName, banBei, gen, isAlive,
						imageId, gender, dob, rel, spouseName, intro, code1,
						code2, code3, code4, code5, code6, name1, name2, name3,
						name4, name5, name6, address, spouses));
		// postSticky keeps the event for a subscriber that registers later, so the screen that
		// opened this one can receive it after this one finishes.
		finish();
	}

	@Override
	protected void onLeftClick() {
		// The screen closes at once only when nothing was entered. Any text, photo, introduction,
		// address part or spouse triggers the discard confirmation. Spinner choices are not
		// checked.
		if (StringLib.isEmpty(name.getText().toString())
				&& StringLib.isEmpty(banbei.getText().toString())
				&& StringLib.isEmpty(generation.getText().toString())
				&& !imageSelected
				&& StringLib.isEmpty(birthday.getText().toString())
				&& StringLib.isEmpty(relationship.getText().toString())
				&& StringLib.isEmpty(intro) && StringLib.isEmpty(code1)
				&& StringLib.isEmpty(code2) && StringLib.isEmpty(code3)
				&& StringLib.isEmpty(code4) && StringLib.isEmpty(code5)
				&& StringLib.isEmpty(code6) && StringLib.isEmpty(name1)
				&& StringLib.isEmpty(name2) && StringLib.isEmpty(name3)
				&& StringLib.isEmpty(name4) && StringLib.isEmpty(name5)
				&& StringLib.isEmpty(name6) && StringLib.isEmpty(address)
				&& spouses.size() <= 0)
			finish();
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_attention);
			builder.setMessage(R.string.dialog_unsaved_content);
			// Not cancelable, so the user must choose between discarding and staying.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.button_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							AddNodeDetailActivity.this.finish();
						}
					});
			builder.setNegativeButton(R.string.button_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onRightClick() {
		// Name is the only required field; an empty name shows a toast and nothing is saved.
		if (StringLib.isEmpty(name.getText().toString()))
			showToast(R.string.toast_name_empty);
		else {
			String nodeName = name.getText().toString();
			String parentName = (spinner.getSelectedItem() == null) ? ""
					: spinner.getSelectedItem().toString();
			String banBei = StringLib.isEmpty(banbei.getText().toString()) ? ""
					: banbei.getText().toString();
			int gen = StringLib.isEmpty(generation.getText().toString()) ? 0
					: StringLib.toInteger(generation.getText().toString());
			boolean isAlive = aliveYes.isChecked();
			String gender = genderspinner.getSelectedItem().toString();
			String dob = StringLib.isEmpty(birthday.getText().toString()) ? ""
					: birthday.getText().toString();
			String rel = StringLib.isEmpty(relationship.getText().toString()) ? ""
					: relationship.getText().toString();
			String parentspouse = (spousespinner.getSelectedItem() == null) ? ""
					: spousespinner.getSelectedItem().toString();

			// With a photo, the cropped file is uploaded and the ImageUploadSuccess handler posts
			// and finishes later. Without one, the node is posted and the screen closes at once.
			if (imageSelected) {
				setProgress(getString(R.string.dialog_please_wait),
						getString(R.string.dialog_uploading));
				mProgress.show();
				UserLib.uploadImage(croppedFile);
			} else {
				EventBus.getDefault().postSticky(
						new NodeDetailAdded(nodeName, parentName, banBei, gen,
								isAlive, imageId, gender, dob, rel,
								parentspouse, intro, code1, code2, code3, code4,
								code5, code6, name1, name2, name3, name4, name5,
								name6, address, spouses));
				finish();
			}
		}
	}

	@OnItemSelected(R.id.spinner)
	public void onParentSelected() {
		// Rebuilds the spouse choices from every data entry whose name matches the selected
		// parent; entries sharing a name all contribute.
		parentSpouses.clear();
		for (JsonNode node : data) {
			if (JsonLib.getString(node, "name").equals(
					spinner.getSelectedItem().toString())) {
				ArrayNode spouseNodes = JsonLib.getArrayNode(
						(ObjectNode) node, "spouses");
				for (JsonNode item : spouseNodes) {
					parentSpouses.add(JsonLib.getString(item, "name"));
				}
			}
		}
		// Without this notification, the spouse spinner would keep showing the old list.
		spouseadapter.notifyDataSetChanged();
	}

	@OnClick(R.id.birthday)
	public void onClickBirthday() {
		Calendar cal = Calendar.getInstance();
		DatePickerDialog mDatePicker = new DatePickerDialog(
				AddNodeDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String selectedYear = StringLib.toString(year);
						// The picker's month is zero-based, so 1 is added and values below 10 are
						// padded; the day is not padded. For example, monthOfYear 2 and dayOfMonth
						// 5 give "03" and "5".
						String monthText = (monthOfYear + 1 < 10) ? "0"
								+ StringLib.toString(monthOfYear + 1)
								: StringLib.toString(monthOfYear + 1);
						String selectedDay = StringLib.toString(dayOfMonth);
						String concatDate = selectedYear + "/" + monthText
								+ "/" + selectedDay;
						birthday.setText(concatDate);
					}
				}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		mDatePicker.show();
	}

	@OnClick(R.id.introduction)
	public void onClickIntro() {
		Intent intent = new Intent(this, LongEditActivity.class);
		intent.putExtra("type", LongEditActivity.TYPE_NODEINTRO);
		// Text is passed only when non-empty, so the editor otherwise starts blank; the result
		// comes back as a LongString event.
		if (!StringLib.isEmpty(intro))
			intent.putExtra("text", intro);
		startActivity(intent);
	}

	@OnClick(R.id.clanaddress)
	public void onClickAddress() {
		// The current parts are passed so the address screen starts from them; its result returns
		// as a SetNodeAddress event.
		Intent intent = new Intent(this, SetAddressActivity.class);
		intent.putExtra("type", SetAddressActivity.TYPE_SET_NODE_ADDRESS);
		intent.putExtra("name1", name1);
		intent.putExtra("name2", name2);
		intent.putExtra("name3", name3);
		intent.putExtra("name4", name4);
		intent.putExtra("name5", name5);
		intent.putExtra("name6", name6);
		intent.putExtra("code1", code1);
		intent.putExtra("code2", code2);
		intent.putExtra("code3", code3);
		intent.putExtra("code4", code4);
		intent.putExtra("code5", code5);
		intent.putExtra("code6", code6);
		intent.putExtra("address", address);
		startActivity(intent);
	}

	@OnClick(R.id.spouseLayout)
	public void onClickSpouseFooter() {
		Intent intent = new Intent(this, SpousesListActivity.class);
		// The spouses are sent as JSON text only when there are some; the edited list returns as
		// SpouseListReturned.
		if (spouses.size() > 0)
			intent.putExtra("data", spouses.toString());
		startActivity(intent);
	}

	private void imageSourceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_select_image_source);
		// Item 0 starts the camera and item 1 the album picker; any other index does nothing.
		builder.setItems(R.array.image_source, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							// If the temp file cannot be created, the camera is not started.
							camFile = File.createTempFile("original", ".jpg", getExternalCacheDir());
							// The camera writes the full image into camFile, which later becomes
							// the crop source.
							takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camFile));
							startActivityForResult(takePicture, REQUEST_CAMERA);
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						Intent selectPhoto = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(selectPhoto, REQUEST_ALBUM);
						break;
					default:
						break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@OnClick(R.id.avatar)
	public void onClickPhoto() {
		// On a connection that is not fast, a warning comes first and confirming continues to the
		// source choice; the upload itself is not checked here.
		if (!NetUtils.isConnectedFast(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_attention);
			builder.setMessage(R.string.dialog_slow_network);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					imageSourceDialog();
				}
			});
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			imageSourceDialog();
		}
	}

	@OnLongClick(R.id.avatar)
	public boolean onLongClickPhoto() {
		if (imageSelected) {
			Intent intent = new Intent(this, ZoomImageActivity.class);
			intent.putExtra("type", ZoomImageActivity.TYPE_FILE);
			intent.putExtra("uri", Uri.fromFile(croppedFile).toString());
			startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		try {
			// A temp file is created only for a picked photo. The camera and album branches keep it,
			// as the crop target.
			File tempFile = requestCode == REQUEST_CROP || resultCode != RESULT_OK ? null
					: File.createTempFile("cropped", ".jpg", getExternalCacheDir());
			Uri tempImage = tempFile == null ? null : Uri.fromFile(tempFile);
			switch (requestCode) {
				case REQUEST_CAMERA:
					if (resultCode == RESULT_OK) {
						CropImageIntentBuilder builder = new CropImageIntentBuilder(0, 0, 0, 0, tempImage);
						builder.setOutlineColor(getResources().getColor(R.color.gdx_main));
						builder.setSourceImage(Uri.fromFile(camFile));
						// cropTarget is set before the crop starts, so the REQUEST_CROP branch
						// loads or deletes this same file.
						cropTarget = tempFile;
						startActivityForResult(builder.getIntent(this), REQUEST_CROP);
					}
					break;
				case REQUEST_ALBUM:
					if (resultCode == RESULT_OK) {
						CropImageIntentBuilder builder = new CropImageIntentBuilder(0, 0, 0, 0, tempImage);
						// Only the album path asks the cropper to scale small images up.
						builder.setScaleUpIfNeeded(true);
						builder.setOutlineColor(getResources().getColor(R.color.gdx_main));
						builder.setSourceImage(returnedIntent.getData());
						cropTarget = tempFile;
						startActivityForResult(builder.getIntent(this), REQUEST_CROP);
					}
					break;
				case REQUEST_CROP:
					// The camera original is deleted after any crop result, since it is needed
					// only as the crop source.
					if (camFile != null) camFile.delete();
					if (resultCode == RESULT_OK) {
						croppedFile = cropTarget;
						Picasso.with(this).load(croppedFile).noFade()
								.centerInside().fit().into(avatar);
						// The photo hint is hidden once an image is shown.
						findViewById(R.id.photoHint).setVisibility(View.GONE);
						imageSelected = true;
					} else {
						// the image cropped before, if any, stays to upload or zoom
						cropTarget.delete();
					}
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			showToast(R.string.toast_unknown_error);
		}
	}

	private void setProgress(String title, String message) {
		// Each call builds a new dialog, replacing mProgress.
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setTitle(title);
		mProgress.setMessage(message);
		mProgress.setCancelable(true);
		// Only the back key cancels; touching outside does nothing.
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				showToast(R.string.toast_user_cancel);
				// Cancelling shows a toast and cancels the HTTP request registered under this key.
				HttpLib.cancelRequest("uploadimage/base64");
				mProgress.dismiss();
			}
		});
	}

}
