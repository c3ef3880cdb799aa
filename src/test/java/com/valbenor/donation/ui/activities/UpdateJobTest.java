/*
 * Tests the app update, which the main screen offers as a popup after login. openPopup waits until
 * the latest popup window is showing. Confirming it starts a download shown in a ProgressDialog
 * and saved as gdx-update.apk in the cache directory. When the download ends, a VIEW intent for
 * the package archive is started. The tests cover a full download, a failed download caused by a
 * bad token, and destroying the activity while the download runs.
 */
package com.valbenor.donation.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.DBUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

public class UpdateJobTest extends BackendTest {
    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        login("wangzhenhua");
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        PopupWindow popup = openPopup(main);
        assertEquals("1. 功德榜支持按先人筛选\n2. 修复缅怀记录分享问题\n3. 优化族谱浏览速度",
                ((EditText) popup.getContentView().findViewById(R.id.changelog)).getText().toString());
        popup.getContentView().findViewById(R.id.update_confirm).performClick();
        assertFalse(popup.isShowing());

        // The dialog is taken right after confirming, while the download is still running.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        File apk = new File(main.getCacheDir(), "gdx-update.apk");
        // The expected size is the length of target/resources.ap_. The saved file, the dialog's
        // maximum and its final progress must all equal it.
        long size = new File("target/resources.ap_").length();
        assertEquals(size, apk.length());
        assertEquals(size, progress.getMax());
        assertEquals(size, progress.getProgress());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent points at the saved file through a file URI and carries the
        // package-archive MIME type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadShowsTheFailureToast() throws Exception {
        login("wangzhenhua");
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        PopupWindow popup = openPopup(main);
        DBUtil.putString("token", "expired"); // the backend answers with a refusal, not the archive
        popup.getContentView().findViewById(R.id.update_confirm).performClick();
        String failed = main.getString(R.string.toast_update_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // A failed download must start no install intent.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void turningTheScreenWhileDownloadingDropsTheDialogAndStillInstalls() throws Exception {
        login("wangzhenhua");
        ActivityController<MainActivity> main = buildActivity(MainActivity.class).setup();
        openPopup(main.get()).getContentView().findViewById(R.id.update_confirm).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Destroying the activity closes the dialog, but the install intent is still started once
        // the download ends.
        main.pause().stop().destroy();
        assertFalse(progress.isShowing());
        waitFor(() -> shadowOf(main.get()).getNextStartedActivity() != null);
    }

    private static PopupWindow openPopup(MainActivity main) throws Exception {
        // Being non-null is not enough; the popup must also be showing, since an earlier dismissed
        // popup can still be the latest one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
