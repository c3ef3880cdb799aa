/*
 * Shows one spouse record in one of two modes, chosen by the "type" extra. In add mode the user
 * enters a name, relationship, alive status, remarks and an optional photo. In the other mode a
 * stored record is shown read-only and can only be deleted. Results leave through sticky EventBus
 * events rather than activity results: SpouseAdded carries the new record's JSON and SpouseDeleted
 * carries its list position, and each is posted just before finish. A photo goes from camera or
 * album to the crop screen through onActivityResult and is uploaded only on save, in which case
 * the save ends in the ImageUploadSuccess handler.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.valbenor.donation.events.SpouseAdded;
import com.valbenor.donation.events.SpouseDeleted;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.NetUtils;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class SpouseDetailActivity extends ActionBarActivity {

    /** Upload */
    private ProgressDialog mProgress;

    /** Image */
    private File camFile;
    private File cropTarget; // Output of the crop under way
    /**
     * Set from cropTarget only when a crop succeeds, so it names the image the avatar shows and
     * the file passed to the upload.
     */
    private File croppedFile;
    private boolean imageSelected = false; // Whether a new image has been picked and cropped
    /**
     * In delete mode this comes from the record's "image_id"; in add mode it stays 0 and is
     * written into the record when no new photo was picked.
     */
    private long imageId = 0;

    /** Intros */
    private String remarks = "";

    // Data Type
    public static final int TYPE_ADD = 0;
    /**
     * "type" extra value for the read-only view of an existing record, whose right button deletes
     * it.
     */
    public static final int TYPE_DELETE = 1;

    // Request Code
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_ALBUM = 1;
    /**
     * Request codes tell onActivityResult which step returned; a REQUEST_CROP result never creates
     * a new crop file.
     */
    private static final int REQUEST_CROP = 2;

    /** Views */
    @InjectView(R.id.avatar)
    ImageView avatar;
    @InjectView(R.id.name)
    EditText name;
    @InjectView(R.id.relationship)
    Spinner relationship;
    @InjectView(R.id.relationship_manual)
    EditText relman;
    @InjectView(R.id.relmanLayout)
    RelativeLayout relmanLayout;
    @InjectView(R.id.aliveYes)
    RadioButton aliveYes;
    @InjectView(R.id.aliveNo)
    RadioButton aliveNo;
    @InjectView(R.id.intro)
    TextView intro;

    /** Flags */
    private int type;
    /**
     * Index of the record in the calling list, from the "position" extra (default -1), and sent
     * back unchanged in SpouseDeleted.
     */
    private int viewPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spousedetail);
        ButterKnife.inject(this);

        // The spinner lists the spouse_types string array; position 2 is treated everywhere in
        // this class as the entry that uses the free-text relationship field.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.spouse_types)));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        relationship.setAdapter(adapter);

        // A missing "type" extra falls back to add mode.
        type = getIntent().getIntExtra("type", TYPE_ADD);

        switch (type)
        {
            case TYPE_ADD:
                // In add mode the right action-bar button means save; onRightClick branches on the
                // same type.
                setActionBar(R.string.title_spousedetail, R.string.ab_button_goback, R.string.ab_button_save);
                break;
            case TYPE_DELETE:
                viewPosition = getIntent().getIntExtra("position", -1);
                // This mode only shows the stored photo; no photo is picked here.
                findViewById(R.id.photoHint).setVisibility(View.GONE);
                // The record arrives as JSON text in "data", and its fields fill the views before
                // they are locked.
                ObjectNode data = JsonLib.parseJSON(getIntent().getStringExtra("data"), ObjectNode.class);
                imageId = JsonLib.getLong(data, "image_id");
                // An id of 0 or less means there is no stored photo, so the avatar keeps its
                // layout image.
                if (imageId > 0) {
                    Picasso.with(this).load(HttpLib.getImageUrl(imageId))
                            .placeholder(R.drawable.default_avatar).centerCrop()
                            .resize(120, 120).noFade().into(avatar);
                }
                name.setText(JsonLib.getString(data, "name"));
                // Defaults to position 2, the free-text option, so a relation that matches no
                // spinner label is shown in relman. For example, a relation equal to label 0
                // selects 0 and leaves relman empty. The loop does not stop early, so if several
                // labels match, the last one wins.
                int selectedItem = 2;
                for (int i = 0; i < relationship.getCount(); i++)
                {
                    if (relationship.getItemAtPosition(i).equals(JsonLib.getString(data, "relation")))
                    {
                        selectedItem = i;
                    }
                }
                // Changing the selection notifies the item-selected listener, and
                // onSelectRelationship then shows relmanLayout only for position 2.
                relationship.setSelection(selectedItem);
                if (selectedItem == 2) {
                    relman.setText(JsonLib.getString(data, "relation"));
                }
                // Only a true "dead" changes the radio buttons; false leaves them as the layout
                // sets them.
                if (JsonLib.getBoolean(data, "dead"))
                    aliveNo.setChecked(true);
                intro.setText(JsonLib.getString(data, "remarks"));
                // Locking comes after filling, so the values are shown but can't be edited. Avatar
                // and intro clicks are instead limited by type checks in their handlers.
                lockEverything();
                setActionBar(R.string.title_spousedetail, R.string.ab_button_goback, R.string.ab_button_delete);
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration means a LongString posted while another screen was in front is still
        // delivered when this one returns.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event Bus
     */
    public void onEventMainThread(LongString result) {
        // Removing the sticky event stops it from being delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(result);

        // Resolve remarks
        remarks = result.value;
        intro.setText(result.value);
    }

    public void onEventMainThread(ImageUploadSuccess result) {
        // The progress dialog from onRightClick is closed whether or not the upload worked; on
        // failure the screen stays open so the user can save again.
        mProgress.dismiss();
        if (!result.result) {
            showToast(R.string.toast_image_upload_failed);
            return;
        }

        // Builds the same record as the no-photo branch of onRightClick, but uses the id returned
        // by the upload in place of imageId.
        ObjectNode data = JsonLib.createObjNode();
        data.put("name", name.getText().toString());
        data.put("image_id", result.imageId);
        // Position 2 is the free-text option, so the typed relman text is stored instead of the
        // spinner label.
        if (relationship.getSelectedItemPosition() != 2)
            data.put("relation", relationship.getSelectedItem().toString());
        else
            data.put("relation", relman.getText().toString());
        data.put("dead", aliveNo.isChecked());
        data.put("remarks", remarks);

        // Posted sticky so that the list screen, which unregisters in onStop, still receives it
        // when it starts again.
        EventBus.getDefault().postSticky(new SpouseAdded(data));
        finish();
    }

    /**
     * View Binding
     */
    @Override
    protected void onLeftClick() {
        // In add mode, any unsaved input (a picked image, a name or remarks) triggers a
        // confirmation dialog; delete mode and an empty form close at once.
        if ((!imageSelected && StringLib.isEmpty(name.getText().toString())
                && StringLib.isEmpty(remarks)) || type != TYPE_ADD)
            finish();
        else {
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
    }

    @Override
    protected void onRightClick() {
        switch (type) {
            case TYPE_ADD:
                // Only the name is required; relationship, status and remarks may stay empty.
                if (StringLib.isEmpty(name.getText().toString())) {
                    showToast(R.string.toast_name_empty);
                } else {
                    // With a new photo, the save waits for the upload, and the record is built and
                    // posted in the ImageUploadSuccess handler once an id comes back.
                    if (imageSelected) {
                        setProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_uploading));
                        mProgress.show();
                        // upload the image
                        UserLib.uploadImage(croppedFile);
                    } else {
                        // Without a new photo the record is posted at once, carrying imageId,
                        // which is 0 in add mode.
                        ObjectNode data = JsonLib.createObjNode();
                        data.put("name", name.getText().toString());
                        data.put("image_id", imageId);
                        if (relationship.getSelectedItemPosition() != 2)
                            data.put("relation", relationship.getSelectedItem().toString());
                        else
                            data.put("relation", relman.getText().toString());
                        data.put("dead", aliveNo.isChecked());
                        data.put("remarks", remarks);

                        EventBus.getDefault().postSticky(new SpouseAdded(data));
                        finish();
                    }
                }
                break;
            // Deletion posts only the list position; the list screen removes the entry on its
            // side.
            case TYPE_DELETE:
                // Confirm Deletion?
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_confirm_delete);
                builder.setMessage(R.string.dialog_confirm_delete_msg);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().postSticky(new SpouseDeleted(viewPosition));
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
                break;
        }
    }

    @OnItemSelected(R.id.relationship)
    public void onSelectRelationship(int position) {
        // Shows the free-text relationship field only for position 2 and hides it for every other
        // entry.
        if (position == 2)
            relmanLayout.setVisibility(View.VISIBLE);
        else
            relmanLayout.setVisibility(View.GONE);
    }

    /**
     * Offers camera or album. Each choice starts an activity whose result comes back in
     * onActivityResult, which passes the image on to the crop screen.
     */
    private void imageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_select_image_source);
        builder.setItems(R.array.image_source, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choices follow the order of the image_source array; any position other than 0 or
                // 1 does nothing.
                switch (which) {
                    case 0:
                        // Camera
                        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            // The camera writes its full-size photo into this temporary file in
                            // the external cache, and the file is deleted once the crop returns.
                            // If the file can't be created, the camera is not started.
                            camFile = File.createTempFile("original", ".jpg", getExternalCacheDir());
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camFile)); // set the image file name
                            startActivityForResult(takePicture, REQUEST_CAMERA);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } // create a file to save the image
                        break;
                    case 1:
                        // Album
                        Intent selectPhoto = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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

    /**
     * In add mode, a connection that NetUtils does not report as fast brings up a warning first,
     * and confirming it continues to the source dialog. In read-only mode a click opens the stored
     * photo fullscreen.
     */
    @OnClick(R.id.avatar)
    public void onClickPhoto() {
        if (type == TYPE_ADD) {
            if (!NetUtils.isConnectedFast(this)) {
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
            } else {
                imageSourceDialog();
            }
        } else {
            // In read-only mode without a stored image, a click does nothing.
            if (imageId > 0) {
                // Open the Image Fullscreen
                Intent intent = new Intent(this, ZoomImageActivity.class);
                // TYPE_ID is paired with the "imageId" extra.
                intent.putExtra("type", ZoomImageActivity.TYPE_ID);
                intent.putExtra("imageId", imageId);
                startActivity(intent);
            }
        }
    }

    /**
     * Only a newly cropped photo in add mode is previewed on a long press; returning false
     * otherwise leaves the long click unconsumed.
     */
    @OnLongClick(R.id.avatar)
    public boolean onLongClickPhoto() {
        if (type == TYPE_ADD && imageSelected) {
            // Open the Image Fullscreen
            Intent intent = new Intent(this, ZoomImageActivity.class);
            intent.putExtra("type", ZoomImageActivity.TYPE_FILE);
            // The local cropped file is passed as a file URI string, together with TYPE_FILE.
            intent.putExtra("uri", Uri.fromFile(croppedFile).toString());
            startActivity(intent);
            return true;
        } else
            return false;
    }

    /**
     * Opens the long-text editor only in add mode. remarks changes only when a LongString event
     * arrives, not when this call returns.
     */
    @OnClick(R.id.intro)
    public void onClickIntro() {
        if (type == TYPE_ADD)
        {
            Intent intent = new Intent(this, LongEditActivity.class);
            intent.putExtra("type", LongEditActivity.TYPE_NODEINTRO);
            // Empty remarks send no "text" extra.
            if (!StringLib.isEmpty(remarks))
            {
                intent.putExtra("text", remarks);
            }
            startActivity(intent);
        }
    }

    /**
     * Camera, album and crop activity results
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        try {
            // Crop output file, made only for a picked photo, which the camera and album branches
            // hand to the crop screen.
            File tempFile = requestCode == REQUEST_CROP || resultCode != RESULT_OK ? null
                    : File.createTempFile("cropped", ".jpg", getExternalCacheDir());
            // tempImage is null only when tempFile is, which happens on the crop branch or a
            // failed result, and neither of those uses it.
            Uri tempImage = tempFile == null ? null : Uri.fromFile(tempFile);
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (resultCode == RESULT_OK) {
                        CropImageIntentBuilder builder = new CropImageIntentBuilder(0, 0, 0, 0, tempImage);
                        builder.setOutlineColor(getResources().getColor(R.color.gdx_main));
                        builder.setSourceImage(Uri.fromFile(camFile));
                        // The output file is kept in a field because its crop result arrives in a
                        // later call, in the REQUEST_CROP branch.
                        cropTarget = tempFile;
                        startActivityForResult(builder.getIntent(this), REQUEST_CROP);
                    }
                    break;
                case REQUEST_ALBUM:
                    if (resultCode == RESULT_OK) {
                        CropImageIntentBuilder builder = new CropImageIntentBuilder(0, 0, 0, 0, tempImage);
                        // Scaling up is enabled only for album images, not for camera photos.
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
                        // Only a successful crop replaces croppedFile and sets imageSelected,
                        // which save and the long press both depend on.
                        croppedFile = cropTarget;
                        Picasso.with(this).load(croppedFile).noFade().centerInside().fit().into(avatar);
                        findViewById(R.id.photoHint).setVisibility(View.GONE);
                        imageSelected = true;
                    }
                    else {
                        // A cancelled crop deletes its unused output file and keeps the image
                        // cropped before.
                        cropTarget.delete();
                    }
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            showToast(R.string.toast_unknown_error);
        }
    }

    /**
     * Progress Dialog
     */
    private void setProgress(String title, String message) {
        // A new dialog is built on every save with a photo, so mProgress always belongs to the
        // current upload.
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        // Cancelling with back cancels the upload request registered under that path and keeps the
        // screen open for another try.
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showToast(R.string.toast_user_cancel);
                HttpLib.cancelRequest("uploadimage/base64");
                mProgress.dismiss();
            }
        });
    }

    /**
     * Passes name and relman to disableField and stops the spinner and both radio buttons from
     * taking clicks or focus; avatar and intro stay clickable.
     */
    private void lockEverything() {
        disableField(name, relman);
        relationship.setEnabled(false);
        relationship.setClickable(false);
        relationship.setFocusable(false);
        aliveYes.setClickable(false);
        aliveYes.setFocusable(false);
        aliveNo.setClickable(false);
        aliveNo.setFocusable(false);
    }
}
