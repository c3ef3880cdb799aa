/*
 * Exercises the feats screens end to end: a feat is added with a photo from the album or the
 * camera, cropped, listed with its picture, opened and deleted. Each screen is built by hand from
 * the Intent the previous one started, and the results of the picker, camera and cropper are fed
 * back with receiveResult. chooseSource, pickRedPhoto and crop are the shared steps for getting a
 * photo in. writeRedPhoto makes a small solid red PNG, and picture reads a row's loaded image so
 * its colour can be checked. MediaScan answers the media store calls the camera path makes.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.camera.CropImage;
import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.events.FeatsAdded;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FeatsListView.FeatsAdapter;

import com.fasterxml.jackson.databind.node.ArrayNode;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes bitmaps hold real pixels, so compress, decode and getPixel give actual
 * colours; the red checks depend on it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatsJobTest extends BackendTest {
    @Test
    public void addedFeatIsListedWithItsPictureAndDeletedFeatGoes() throws Exception {
        login("wangzhenhua");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ActivityController<FeatsListActivity> listing =
                Robolectric.buildActivity(FeatsListActivity.class, clickAccountRow(account, R.string.list_feats)).setup();
        FeatsListActivity list = listing.get();
        list.findViewById(R.id.ab_right_button).performClick();
        // Pausing and stopping the list mirrors it going behind the add screen, so
        // restart().resume() below brings it back as a return from that screen would.
        listing.pause().stop();
        FeatsAddActivity add = Robolectric.buildActivity(FeatsAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        pickRedPhoto(add);
        add.featsIntro.setText("捐资修路");
        add.findViewById(R.id.ab_right_button).performClick();
        // The add screen finishing is the sign the save went through; the list checks below depend
        // on it.
        waitFor(add::isFinishing);

        listing.restart().resume();
        ListView rows = list.findViewById(R.id.featsList);
        // Two rows are expected, the feat already there and the new one at position 1, and its
        // picture must be in at 160 wide, since the image can show up after the row does.
        waitForDelayed(() -> rows.getChildCount() == 2 && picture(rows.getChildAt(1)) != null);
        assertEquals("捐资修路", ((FeatsAdapter) rows.getAdapter()).getItem(1).getRemarks());
        // The row's image is 160 wide, so 80,80 lies near its middle, where the solid red photo
        // should show; the bounds leave room for resampling.
        int pixel = picture(rows.getChildAt(1)).getPixel(80, 80);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);

        // Position 1 and id 1 pick the newly added feat; no view is needed for the click.
        rows.performItemClick(null, 1, 1);
        listing.pause().stop();
        FeatsDetailActivity detail = Robolectric.buildActivity(FeatsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.ab_right_button).performClick();
        // Confirms the delete prompt; idling the main looper runs the work that follows, so the
        // detail screen has finished by the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        listing.restart().resume();
        // After returning, only the feat that was there before the add remains.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("捐资修缮宗祠", ((FeatsAdapter) rows.getAdapter()).getItem(0).getRemarks());
    }

    @Test
    public void deletingAFeatWithoutPhotoRemovesOnlyThatOne() throws Exception {
        login("wangzhenhua");
        // Both feats carry image_id 0, so neither has a picture; settle is called before the
        // account screen is built so that it lists them.
        UserLib.uploadFeats(JsonLib.parseJSON("[{\"image_id\":0,\"remarks\":\"修桥\",\"create_date\":\"2026-01-01\"},"
                + "{\"image_id\":0,\"remarks\":\"铺路\",\"create_date\":\"2026-01-02\"}]", ArrayNode.class));
        settle();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ListView rows = open(FeatsListActivity.class, clickAccountRow(account, R.string.list_feats)).findViewById(R.id.featsList);
        // Row 1 is the second feat; deleting it and going back must leave one row, the first feat.
        click(rows, 1);
        clickRight(openNext(FeatsDetailActivity.class));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        back();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("修桥", ((FeatsAdapter) rows.getAdapter()).getItem(0).getRemarks());
    }

    @Test
    public void aCameraShotIsCroppedAndUploaded() throws Exception {
        // The camera path calls into the media store provider, so MediaScan is registered under
        // its authority before the screen starts.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        login("wangzhenhua");
        FeatsAddActivity add = Robolectric.buildActivity(FeatsAddActivity.class).setup().get();
        // Source 0 is the camera; the Intent carries the output Uri the camera is to write to.
        Intent shot = chooseSource(add, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The test plays the camera: it writes the red photo to the path of that output Uri and
        // then returns RESULT_OK with no data, as a camera given an output file does.
        writeRedPhoto(new File(shot.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        shadowOf(add).receiveResult(shot, Activity.RESULT_OK, null);
        crop(add);
        add.featsIntro.setText("捐资修路");
        add.findViewById(R.id.ab_right_button).performClick();
        waitFor(add::isFinishing);
        // The upload is checked through the sticky FeatsAdded event, whose imageId must be 7.
        assertEquals(7, EventBus.getDefault().getStickyEvent(FeatsAdded.class).imageId);
    }

    @Test
    public void aCancelledCropKeepsThePhotoPickedBefore() throws Exception {
        login("wangzhenhua");
        FeatsAddActivity add = Robolectric.buildActivity(FeatsAddActivity.class).setup().get();
        pickRedPhoto(add);
        // A photo is already cropped; picking the same file again starts a second crop, which is
        // then cancelled.
        Intent pick = chooseSource(add, 1);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(add.getCacheDir(), "red.png"))));
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        add.featsIntro.setText("捐资修路");
        add.findViewById(R.id.ab_right_button).performClick();
        waitFor(add::isFinishing);
        // The save must still upload the photo cropped first, so the same imageId is expected.
        assertEquals(7, EventBus.getDefault().getStickyEvent(FeatsAdded.class).imageId);
    }

    /** The device's media store, which Android asks to scan the file a camera is to write; the file keeps its Uri. */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider count as loaded; the data methods below store
            // nothing and return null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a red photo from the album and crops it. */
    private static void pickRedPhoto(FeatsAddActivity add) throws Exception {
        Intent pick = chooseSource(add, 1);
        // Source 1 must start an ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The photo goes in the app's cache dir, so the screen can read it through a plain file
        // Uri.
        File photo = new File(add.getCacheDir(), "red.png");
        writeRedPhoto(photo);
        // The pick result carries the file Uri as its data, as an album would; the screen then
        // starts the crop that crop() runs.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(add);
    }

    /** Taps the photo, goes on past the slow-network prompt and chooses the source (0 camera, 1 album); returns what that started. */
    private static Intent chooseSource(FeatsAddActivity add, int source) {
        add.findViewById(R.id.featsPhoto).performClick();
        // The first dialog is the slow-network prompt; its positive button goes on, and idling the
        // looper lets the source list appear before its item is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
        return shadowOf(add).getNextStartedActivity();
    }

    private static void writeRedPhoto(File photo) throws Exception {
        // A 40 by 30 ARGB bitmap filled with red, saved as PNG, which is lossless, so the quality
        // of 100 has no effect.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the crop the screen started and hands its result back. */
    private static void crop(FeatsAddActivity add) {
        Intent crop = shadowOf(add).getNextStartedActivity();
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        // The cropper's result code and Intent go back to the add screen as if the system returned
        // them.
        shadowOf(add).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** The row's picture once Picasso has put the 160 by 160 image in, else null. */
    private static Bitmap picture(View row) {
        Drawable drawable = ((ImageView) row.findViewById(R.id.photo)).getDrawable();
        // Anything but a BitmapDrawable gives null, and only a bitmap 160 wide counts, so whatever
        // is shown before the image arrives reads as not loaded.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap != null && bitmap.getWidth() == 160 ? bitmap : null;
    }
}
