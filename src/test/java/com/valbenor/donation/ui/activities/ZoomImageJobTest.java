/*
 * Tests ZoomImageActivity with three sources: the image of the account screen's first row, an
 * image URL built from an id, and a PNG written to the cache. assertShows builds the screen and
 * waits for a BitmapDrawable. It then checks the centre pixel's RGB, checks that the mapped image
 * sits vertically centred within one pixel, and checks that the progress dialog is gone. The other
 * tests check that a failed load shows the network-error toast and closes the dialog. They also
 * check that destroying the screen before the image arrives closes the dialog.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.HttpLib;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give the decoded images real pixels, so their colours can be read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomImageJobTest extends BackendTest {
    @Test
    public void showsAnImageByIdByUrlAndFromAFile() throws Exception {
        login("wangzhenhua");
        MyAccountActivity account = buildActivity(MyAccountActivity.class).setup().get();
        ListView rows = account.findViewById(R.id.accountList);
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.item_image).performClick();
        // Each source is told apart only by the RGB of the shown image's centre pixel.
        assertShows(shadowOf(account).getNextStartedActivity(), 0xdaa520);

        assertShows(new Intent(account, ZoomImageActivity.class).putExtra("type", ZoomImageActivity.TYPE_URL)
                .putExtra("url", HttpLib.getImageUrl(5, false)), 0x708090);

        File file = new File(account.getCacheDir(), "red.png");
        // A 40 by 30 image filled with red is written as PNG, so the file source is recognised by
        // the pixel 0xff0000.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertShows(new Intent(account, ZoomImageActivity.class).putExtra("type", ZoomImageActivity.TYPE_FILE)
                .putExtra("uri", Uri.fromFile(file).toString()), 0xff0000);
    }

    @Test
    public void aMissingImageIsReportedAndTheDialogGoes() throws Exception {
        // Loading image 999 must end in the network-error toast with the dialog closed.
        ZoomImageActivity zoom = buildActivity(ZoomImageActivity.class, urlIntent(999)).setup().get();
        String failed = zoom.getString(R.string.toast_network_error);
        waitForDelayed(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void turningTheScreenBeforeTheImageComesDropsTheDialog() {
        // The whole lifecycle runs before any image arrives, and the teardown alone must close the
        // dialog.
        buildActivity(ZoomImageActivity.class, urlIntent(5)).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent urlIntent(long imageId) {
        return new Intent(RuntimeEnvironment.getApplication(), ZoomImageActivity.class)
                .putExtra("type", ZoomImageActivity.TYPE_URL).putExtra("url", HttpLib.getImageUrl(imageId, false));
    }

    /**
     * Opens the zoom screen with the intent; the image of that colour shows in the middle of the
     * screen and the progress dialog goes.
     */
    private static void assertShows(Intent intent, int rgb) throws Exception {
        ZoomImageActivity zoom = buildActivity(ZoomImageActivity.class, intent).setup().get();
        ImageView photo = zoom.findViewById(R.id.photoview);
        waitForDelayed(() -> photo.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The alpha byte is masked off, so opaque red 0xffff0000 compares as 0xff0000.
        assertEquals(rgb, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xffffff);
        // Mapping the drawable bounds through the image matrix gives the image's place in the
        // view. Its centre must lie within 1 pixel of the view's vertical middle.
        RectF image = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(image);
        assertEquals(photo.getHeight() / 2f, image.centerY(), 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
