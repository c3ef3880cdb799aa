/*
 * Screen for adding a feat: the user takes or picks a photo, crops it, writes an intro and saves.
 * The photo passes through onActivityResult in two steps, first the camera or album result and
 * then the crop, with camFile, cropTarget and croppedFile carrying files between them and
 * imageSelected marking a finished crop. Saving uploads croppedFile and waits for an
 * ImageUploadSuccess event on the bus, which this screen listens to between onStart and onStop. On
 * success it posts a sticky FeatsAdded with the image id and intro, then closes.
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.android.camera.CropImageIntentBuilder;
import com.valbenor.donation.R;
import com.valbenor.donation.events.FeatsAdded;
import com.valbenor.donation.events.ImageUploadSuccess;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.NetUtils;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ResizableImageView;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class FeatsAddActivity extends ActionBarActivity
{
	@InjectView(R.id.featsPhoto)
	ResizableImageView featsPhoto;
	@InjectView(R.id.featsIntro)
	EditText featsIntro;

	/**
	 * Set to true only after a crop succeeds. It gates saving, the long-press preview and the
	 * unsaved-content prompt.
	 */
	private boolean imageSelected = false;

	/**
	 * The request codes tell onActivityResult which result came back. Camera and album results
	 * both go on to start a REQUEST_CROP.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CROP = 2;
	/**
	 * camFile receives the camera's full-size shot. cropTarget is the output of the crop under
	 * way; croppedFile is the last crop output that succeeded, which is previewed and uploaded.
	 */
	private File	camFile, cropTarget, croppedFile;

	/**
	 * Created again by loadProgress on each save and dismissed when the upload result arrives.
	 */
	private ProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_featsadd);
		// Must come after setContentView so the views exist before they are injected into the
		// fields.
		ButterKnife.inject(this);
		setActionBar(R.string.title_featsadd, R.string.ab_button_goback, R.string.ab_button_save);
		// The default image stays in place until a crop succeeds.
		Picasso.with(this).load(R.drawable.default_avatar)
					.noFade()
					.into(featsPhoto);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so bus events reach this screen only while it is
		// started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onLeftClick() {
		// Asks before leaving only when a photo was cropped or the intro has text. Confirm
		// discards the input and closes; cancel keeps editing.
		if (imageSelected || !StringLib.isEmpty(featsIntro.getText().toString()))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_attention);
			builder.setMessage(R.string.dialog_unsaved_content);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else finish();
	}

	@Override
	protected void onRightClick() {
		// The photo is checked before the intro, so with both missing only the photo toast shows.
		// The upload starts only when both are present.
		if (!imageSelected)
			showToast(R.string.toast_photo_empty);
		else if (StringLib.isEmpty(featsIntro.getText().toString()))
			showToast(R.string.toast_intro_empty);
		else
		{
			loadProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_uploading));
			mProgress.show();
			// The result comes back as ImageUploadSuccess. The intro text is read at that point,
			// not here.
			UserLib.uploadImage(croppedFile);
		}
	}

	public void onEventMainThread(ToastMessage toast)
	{
		showToast(toast.msgres);
	}

	public void onEventMainThread(ImageUploadSuccess result)
	{
		mProgress.dismiss();
		// On failure the screen stays open with its content, so the user can save again.
		if (result.result)
		{
			showToast(R.string.toast_image_upload_success);
			// The event is sticky so the list screen, which registers with registerSticky, still
			// receives it when it starts again after this screen finishes.
			EventBus.getDefault().postSticky(new FeatsAdded(result.imageId, featsIntro.getText().toString()));
			finish();
		}
		else showToast(R.string.toast_image_upload_failed);
	}

	@OnClick(R.id.featsPhoto)
	public void onClickPhoto()
	{
		// On a slow connection the user is warned first. Confirming goes on to the image-source
		// dialog, and cancelling stops there.
		if (!NetUtils.isConnectedFast(this))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_attention);
			builder.setMessage(R.string.dialog_slow_network);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					imageSourceDialog();
				}
			});
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		else imageSourceDialog();
	}

	@OnLongClick(R.id.featsPhoto)
	public boolean onLongClickPhoto()
	{
		// Zoom opens only after a crop, and it shows the cropped file. Without a photo the press
		// is left unconsumed.
		if (imageSelected)
		{
			Intent intent = new Intent(this, ZoomImageActivity.class);
			intent.putExtra("type", ZoomImageActivity.TYPE_FILE);
			intent.putExtra("uri", Uri.fromFile(croppedFile).toString());
			startActivity(intent);
			return true;
		}
		else return false;
	}

	private void imageSourceDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_select_image_source);
		builder.setItems(R.array.image_source, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the item tapped in R.array.image_source: 0 is the camera,
				// 1 is the album, and any other index does nothing.
				switch (which) {
				case 0:
					Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					try {
						// The camera writes its full-size shot into this cache file through
						// EXTRA_OUTPUT. If the file cannot be made, the camera is not started.
						camFile = File.createTempFile("original", ".jpg",
											getExternalCacheDir());
						takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
											camFile));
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
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		try
		{
			// A target file is made only for a picked photo. The camera and album branches keep it
			// as cropTarget.
			File tempFile = requestCode == REQUEST_CROP || resultCode != RESULT_OK ? null
								: File.createTempFile("cropped", ".jpg", getExternalCacheDir());
			// tempImage is null for crop results and for failed or cancelled results, and those
			// paths never read it.
			Uri tempImage = tempFile == null ? null : Uri.fromFile(tempFile);
			switch (requestCode)
			{
			case REQUEST_CAMERA:
				if (resultCode == RESULT_OK) {
					CropImageIntentBuilder builder = new CropImageIntentBuilder(0, 0, 0, 0, tempImage);
					builder.setOutlineColor(getResources().getColor(R.color.gdx_main));
					// The crop reads the file the camera just wrote and writes its output to
					// tempImage.
					builder.setSourceImage(Uri.fromFile(camFile));
					cropTarget = tempFile;
					startActivityForResult(builder.getIntent(this), REQUEST_CROP);
				}
				break;
			case REQUEST_ALBUM:
				if (resultCode == RESULT_OK) {
					CropImageIntentBuilder builder = new CropImageIntentBuilder(0, 0, 0, 0, tempImage);
					// Scaling up is turned on only for album picks; camera shots are cropped
					// without it.
					builder.setScaleUpIfNeeded(true);
					builder.setOutlineColor(getResources().getColor(R.color.gdx_main));
					builder.setSourceImage(returnedIntent.getData());
					cropTarget = tempFile;
					startActivityForResult(builder.getIntent(this), REQUEST_CROP);
				}
				break;
			case REQUEST_CROP:
				// The camera's full-size shot is not needed once its crop is done.
				if (camFile != null) camFile.delete();
				if (resultCode == RESULT_OK) {
					croppedFile = cropTarget;
					Picasso.with(this).load(croppedFile)
								.noFade()
								.centerInside()
								.fit()
								.into(featsPhoto);
					// Hiding the hint and setting imageSelected turns on saving, the long-press
					// zoom and the unsaved-content prompt.
					findViewById(R.id.photoHint).setVisibility(View.GONE);
					imageSelected = true;
				}
				else
				{
					// A cancelled crop deletes its pending output file and keeps the photo cropped
					// before.
					cropTarget.delete();
				}
				break;
			}
		}
		catch (IOException e)
		{
			// An error making the temp file starts no crop, and the user sees a generic error
			// toast.
			e.printStackTrace();
			showToast(R.string.toast_unknown_error);
		}
	}

	private void loadProgress(String title, String message)
	{
		// A new dialog is built on each save. Back cancels it, but a touch outside does not.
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
				// Cancelling drops the pending upload request under this key and closes the
				// screen, so no upload result is acted on here.
				HttpLib.cancelRequest("uploadimage/base64");
				mProgress.dismiss();
				finish();
			}
		});
	}
}
