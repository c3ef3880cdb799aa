/*
 * Screen for submitting a new clan. The user fills in a name, an intro and contact fields that
 * start with UserLib's name and mobile, and picks a photo from the camera or the gallery, which
 * then goes through a crop. Submitting uploads the cropped image first. The ImageUploadSuccess
 * event supplies the image id for UserLib.addClan, and AddClanSuccess closes the screen. These
 * events reach the activity only between onStart and onStop, while it is registered with EventBus.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.camera.CropImageIntentBuilder;
import com.valbenor.donation.R;
import com.valbenor.donation.events.AddClanSuccess;
import com.valbenor.donation.events.ImageUploadSuccess;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.NetUtils;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class AddClanActivity extends ActionBarActivity {
	@InjectView(R.id.clanname)
	EditText clanname;
	@InjectView(R.id.clanphoto)
	ImageView clanphoto;
	@InjectView(R.id.clanintro)
	EditText clanintro;
	@InjectView(R.id.contactperson)
	EditText contactperson;
	@InjectView(R.id.contactphone)
	EditText contactphone;

	/**
	 * Request codes that tell onActivityResult which launched activity is returning.
	 */
	private final static int REQUEST_CAMERA = 0;
	private final static int REQUEST_ALBUM = 1;
	private final static int REQUEST_CROP = 2;

	/**
	 * Temp file the camera writes its full-size shot to; it is deleted when the crop returns.
	 */
	private File camFile;

	// Output of the crop under way; it becomes croppedFile once the crop succeeds.
	private File cropTarget;

	/**
	 * Last successfully cropped image; it is uploaded on submit and opened in ZoomImageActivity on
	 * long click.
	 */
	private File croppedFile;

	/**
	 * Becomes true only when a crop succeeds, and it gates both submission and the long-click
	 * preview.
	 */
	private boolean imageSelected = false;

	/**
	 * Built by loadProgress just before an upload starts; the result handlers dismiss it.
	 */
	private ProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addclan);
		ButterKnife.inject(this);

		setActionBar(R.string.title_addclan, R.string.ab_button_goback,
				R.string.ab_button_submit);

		// Prefilled values; onLeftClick does not count them as unsaved edits.
		this.contactperson.setText(UserLib.getName());
		this.contactphone.setText(UserLib.getMobile());
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	// EventBus callback methods
	public void onEventMainThread(AddClanSuccess result) {
		// On success a toast is shown and the screen closes; on failure only the dialog goes away,
		// so the form stays for another try.
		if (result.result) {
			showToast(R.string.toast_clan_submitted);
			mProgress.dismiss();
			finish();
		} else {
			mProgress.dismiss();
		}
	}

	public void onEventMainThread(ToastMessage toast) {
		showToast(toast.msgres);
	}

	public void onEventMainThread(ImageUploadSuccess result) {
		// A failed upload stops here, so addClan is never called.
		if (!result.result) {
			mProgress.dismiss();
			showToast(R.string.toast_image_upload_failed);
			return;
		}
		// The fields are read when the upload finishes, so edits made during the upload are what
		// gets sent.
		String name = clanname.getText().toString();
		String intro = clanintro.getText().toString();
		String person = contactperson.getText().toString();
		String number = contactphone.getText().toString();
		UserLib.addClan(name, result.imageId, intro, person, number);
	}

	// actionbar click
	@Override
	protected void onLeftClick() {
		// Asks before leaving if anything was entered. For example, if the contact fields still
		// hold the prefilled values and everything else is empty, the screen just closes; changing
		// the phone to another number brings up the dialog.
		if (imageSelected
				|| !StringLib.isEmpty(clanname.getText().toString())
				|| !StringLib.isEmpty(clanintro.getText().toString())
				|| (!StringLib.isEmpty(contactperson.getText().toString()) && !StringLib
						.equals(UserLib.getName(), contactperson.getText()
								.toString()))
				|| (!StringLib.isEmpty(contactphone.getText().toString()) && !StringLib
						.equals(UserLib.getMobile(), contactphone.getText()
								.toString()))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_attention);
			builder.setMessage(R.string.dialog_unsaved_content);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.button_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							AddClanActivity.this.finish();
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
		} else {
			finish();
		}
	}

	@Override
	protected void onRightClick() {
		// Checks run in form order, and only the first missing item is reported.
		if (StringLib.isEmpty(clanname.getText().toString())) {
			showToast(R.string.toast_clanname_empty);
		} else if (!imageSelected) {
			showToast(R.string.toast_clanphoto_empty);
		} else if (StringLib.isEmpty(clanintro.getText().toString())) {
			showToast(R.string.toast_intro_empty);
		} else if (StringLib.isEmpty(contactperson.getText().toString())) {
			showToast(R.string.toast_contactperson_empty);
		} else if (StringLib.isEmpty(contactphone.getText().toString())) {
			showToast(R.string.toast_contactnumber_empty);
		} else {
			loadProgress(getString(R.string.dialog_please_wait),
					getString(R.string.dialog_uploading));
			mProgress.show();
			// Only the image goes up here; the clan itself is sent from the ImageUploadSuccess
			// handler.
			UserLib.uploadImage(croppedFile);
		}
	}

	// onClick events
	@OnClick(R.id.clanphoto)
	public void onClickPhoto() {
		// Warns when NetUtils does not rate the connection as fast; confirming still opens the
		// source chooser.
		if (!NetUtils.isConnectedFast(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_attention);
			builder.setMessage(R.string.dialog_slow_network);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.button_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							imageSourceDialog();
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
		} else {
			imageSourceDialog();
		}
	}

	@OnLongClick(R.id.clanphoto)
	public boolean onLongClickPhoto() {
		// Returns false when no image has been cropped yet, so the long click is not consumed.
		if (imageSelected) {
			Intent intent = new Intent(this, ZoomImageActivity.class);
			intent.putExtra("type", ZoomImageActivity.TYPE_FILE);
			intent
					.putExtra("uri", Uri.fromFile(croppedFile).toString());

			startActivity(intent);
			return true;
		}
		return false;
	}

	// private methods
	private void imageSourceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_select_image_source);
		builder.setItems(R.array.image_source,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index of the
						// selected item
						switch (which) {
						case 0:
							Intent takePicture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);

							try {
								// If the temp file can't be made, the stack trace is printed and
								// no camera is launched.
								camFile = File.createTempFile("original",
										".jpg", getExternalCacheDir());

								takePicture
										.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(camFile));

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
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);

		CropImageIntentBuilder cropIntentBuilder;

		try {
			// Crop output target, made only for a picked photo. cropTarget points to it only once a
			// crop is launched.
			File cropFile = requestCode == REQUEST_CROP || resultCode != RESULT_OK ? null
					: File.createTempFile("cropped", ".jpg", getExternalCacheDir());

			// Null when no crop output file was made, that is, on a crop result or a non-OK
			// result.
			Uri croppedImage = cropFile == null ? null : Uri.fromFile(cropFile);

			switch (requestCode) {
			case REQUEST_CAMERA:
				if (resultCode == RESULT_OK) {
					cropIntentBuilder = new CropImageIntentBuilder(0, 0, 0, 0,
							croppedImage);

					cropIntentBuilder.setOutlineColor(getResources().getColor(
							R.color.gdx_main));
					cropIntentBuilder.setSourceImage(Uri.fromFile(camFile));

					cropTarget = cropFile;

					// The crop activity's answer comes back here as REQUEST_CROP.
					startActivityForResult(
							cropIntentBuilder.getIntent(AddClanActivity.this),
							REQUEST_CROP);
				}
				break;
			case REQUEST_ALBUM:
				if (resultCode == RESULT_OK) {
					cropIntentBuilder = new CropImageIntentBuilder(0, 0, 0, 0,
							croppedImage);
					cropIntentBuilder.setScaleUpIfNeeded(true);
					cropIntentBuilder.setOutlineColor(getResources().getColor(
							R.color.gdx_main));
					// The gallery result supplies the source as the returned intent's data URI.
					cropIntentBuilder.setSourceImage(returnedIntent.getData());

					cropTarget = cropFile;

					startActivityForResult(
							cropIntentBuilder.getIntent(AddClanActivity.this),
							REQUEST_CROP);
				}
				break;
			case REQUEST_CROP:
				// The camera's full-size shot is not needed once its crop is done.
				if (camFile != null) camFile.delete();
				if (resultCode == RESULT_OK) {
					// The crop's output becomes the selected image.
					croppedFile = cropTarget;
					// Picasso scales the file to fit inside the photo view, and the placeholder
					// hint is hidden.
					Picasso.with(this).load(croppedFile).noFade()
							.centerInside().fit().into(this.clanphoto);
					findViewById(R.id.photoHint).setVisibility(View.GONE);

					imageSelected = true;
				} else {
					// Crop cancelled: remove the unused output file; the photo cropped before stays.
					cropTarget.delete();
				}
				break;
			}
		} catch (IOException e) {
			// createTempFile failed, so a generic error toast is shown.
			e.printStackTrace();
			showToast(R.string.toast_unknown_error);
		}
	}

	/**
	 * The dialog can be cancelled with back but not by touching outside it. Cancelling cancels the
	 * request tagged "apply/clan" and closes the screen.
	 */
	private void loadProgress(String title, String message) {
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setTitle(title);
		mProgress.setMessage(message);
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showToast(R.string.toast_user_cancel);
				HttpLib.cancelRequest("apply/clan");
				mProgress.dismiss();
				AddClanActivity.this.finish();
			}
		});
	}
}
