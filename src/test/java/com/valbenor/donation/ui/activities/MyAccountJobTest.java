/*
 * Exercises the account screen against the test backend. Its rows show the profile and open the
 * screens for the score list, password, username, mobile, addresses, privacy and long text fields,
 * and a scanned code leads to the confirm screen. Each test logs in, builds MyAccountActivity and
 * reaches a row through open, which finds the row by its title, clicks it and returns the Intent
 * it started; value reads a row's shown value the same way. Edit screens are built from that
 * Intent, filled in and submitted. The test then checks the value the account screen shows or the
 * one UserLib stores.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.MyAccountListView.ItemAdapter;
import com.valbenor.donation.widgets.MyAccountListView.ItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MyAccountJobTest extends BackendTest {
    @Test
    public void mainOpensAccountRowsOpenScreensAndScanReachesConfirm() throws Exception {
        login("wangzhenhua");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account screen is reached from the right action bar button once the pager is on page
        // 1.
        main.viewPager.setCurrentItem(1);
        main.findViewById(R.id.ab_right_button).performClick();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("王振华", value(account, R.string.list_name));
        assertEquals("13800000001", value(account, R.string.list_mobile));
        assertEquals("中国福建省厦门市思明区莲前西路1号", value(account, R.string.list_comm_address));
        assertEquals("南安诗山王氏宗亲会", value(account, R.string.list_clan));

        // The avatar is row 0; its view is built straight from the adapter so its image can be
        // clicked, which must start a zoom Intent with imageId 4.
        ItemView avatar = (ItemView) account.listView.getAdapter().getView(0, null, account.listView);
        avatar.getImageView().performClick();
        Intent zoom = shadowOf(account).getNextStartedActivity();
        assertEquals(4L, zoom.getLongExtra("imageId", 0));
        assertEquals(ScoreListActivity.class.getName(), open(account, R.string.list_scorelist).getComponent().getClassName());

        Intent scan = open(account, R.string.list_scan_qrcode);
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        String code = "{\"clan_id\":1,\"total\":50,\"clan_name\":\"x\",\"finance_id\":2,\"image_id\":1}";
        // The scan result comes back as the scanner would return it, the JSON under SCAN_RESULT;
        // the screen must hand the same string on as the data extra of ConfirmQRCodeActivity.
        shadowOf(account).receiveResult(scan, Activity.RESULT_OK,
                new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_RESULT", code));
        Intent confirm = shadowOf(account).getNextStartedActivity();
        assertEquals(ConfirmQRCodeActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(code, confirm.getStringExtra("data"));
    }

    @Test
    public void passwordIsChangedWithTheUsernameLocked() throws Exception {
        login("wangfang");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                open(account, R.string.list_password)).setup().get();
        // Opened from the account, the username is filled in already and, as checked below, cannot
        // take focus.
        assertEquals("wangfang", change.mUsername.getText().toString());
        change.mPassword.setText("654321");
        change.mPasswordConfirm.setText("654321");
        change.getSMS.performClick();
        waitFor(() -> !change.getSMS.isEnabled());
        // Advancing the main looper by 60 seconds runs out the resend countdown, after which the
        // SMS button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(change.getSMS.isEnabled());
        assertFalse(change.mUsername.isFocusable());

        change.mSMSCode.setText(server.lastSmsCode());
        // A confirmation that differs is refused at once with the toast checked below, and the
        // screen stays open until the matching value is entered.
        change.mPasswordConfirm.setText("654322");
        click(change.changePassword);
        assertEquals(change.getString(R.string.toast_sms_not_fetched), ShadowToast.getTextOfLatestToast());
        change.mPasswordConfirm.setText("654321");
        change.changePassword.performClick();
        waitFor(change::isFinishing);
        // The stored password is the MD5 of the new one; clearing isLoggedIn and fetching a token
        // with it shows the backend accepted the change.
        assertEquals(StringLib.md5("654321"), UserLib.getPassword());
        DBUtil.putBoolean("isLoggedIn", false);
        // Fetching the token again must bring the login status back to true, which the following
        // wait checks.
        UserLib.fetchToken("wangfang", UserLib.getPassword());
        waitFor(UserLib::getLoginStatus);
    }

    @Test
    public void usernameChangeLogsInAgainUnderTheNewName() throws Exception {
        login("wangfang");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ChangeUsernameActivity change = Robolectric.buildActivity(ChangeUsernameActivity.class,
                open(account, R.string.list_username)).setup().get();
        change.mUsername.setText("wangfang2");
        change.getSMS.performClick();
        waitFor(() -> !change.getSMS.isEnabled());
        change.mSMSCode.setText(server.lastSmsCode());
        change.findViewById(R.id.submit).performClick();

        waitFor(change::isFinishing);
        // The success toast comes first, and then the account row picks up the new name once the
        // change screen closes.
        assertEquals(change.getString(R.string.toast_username_change_success), ShadowToast.getTextOfLatestToast());
        waitFor(() -> "wangfang2".equals(value(account, R.string.list_username)));
        // The stored username follows the change too.
        assertEquals("wangfang2", DBUtil.getUsername());
    }

    @Test
    public void mobileChangeShowsTheNewMobile() throws Exception {
        login("wangfang");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class,
                open(account, R.string.list_mobile)).setup().get();
        // The change screen shows the current mobile of the logged-in user.
        assertEquals("13800000005", change.oldPhone.getText().toString());
        change.mPassword.setText(PASSWORD);
        change.mMobile.setText("13900000005");
        change.getSMS.performClick();
        waitFor(() -> !change.getSMS.isEnabled());
        change.mSMSCode.setText(server.lastSmsCode());
        change.findViewById(R.id.submit).performClick();

        waitFor(change::isFinishing);
        // The account row must show the new number once the change screen has closed.
        waitFor(() -> "13900000005".equals(value(account, R.string.list_mobile)));
    }

    @Test
    public void mobileEditedAfterTheCodeWasSentIsRefused() throws Exception {
        login("wangfang");
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        change.mPassword.setText(PASSWORD);
        change.mMobile.setText("13900000005");
        change.getSMS.performClick();
        waitFor(() -> !change.getSMS.isEnabled());
        // The countdown is run out before the number is edited, so the code was sent for the first
        // number and the submit carries another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        change.mMobile.setText("13900000006");
        change.mSMSCode.setText(server.lastSmsCode());
        change.findViewById(R.id.submit).performClick();

        // The code does not match the edited number, so the error toast shows, the screen stays
        // open, and fetching the user info again still gives the old mobile.
        waitFor(() -> change.getString(R.string.toast_sms_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        UserLib.fetchUserInfo();
        settle();
        assertEquals("13800000005", UserLib.getMobile());
    }

    @Test
    public void profileFieldIntroAndHobbyAreSaved() throws Exception {
        login("wangzhenhua");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // The company row opens a dialog in place rather than a screen, so its title, filled-in
        // text and positive button are used directly.
        open(account, R.string.list_company);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修改工作单位", shadowOf(dialog).getTitle().toString());
        EditText input = dialog.findViewById(R.id.dialog_edittext);
        assertEquals("诗山中学", input.getText().toString());
        input.setText("南安一中");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "南安一中".equals(value(account, R.string.list_company)));

        // Intro and hobby both open LongEditActivity; each starts with the row's value and is
        // saved with text built from the row title, so the two new values differ.
        for (int row : new int[]{R.string.list_intro, R.string.list_hobby}) {
            LongEditActivity edit = Robolectric.buildActivity(LongEditActivity.class, open(account, row)).setup().get();
            assertEquals(value(account, row), edit.longEdit.getText().toString());
            String text = "新的" + account.getString(row);
            edit.longEdit.setText(text);
            edit.findViewById(R.id.ab_right_button).performClick();
            waitFor(() -> text.equals(value(account, row)));
        }
    }

    @Test
    public void commAndClanAddressesAreSetThroughTheSpinners() throws Exception {
        login("wangfang");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        SetAddressActivity comm = Robolectric.buildActivity(SetAddressActivity.class,
                open(account, R.string.list_comm_address)).setup().get();
        // pick waits for each entry in turn, since a spinner's list may fill only after the one
        // above it is chosen.
        pick(comm.spinnerCountry, "中国");
        pick(comm.spinnerProvince, "福建省");
        pick(comm.spinnerCity, "泉州市");
        pick(comm.spinnerDistrict, "南安市");
        pick(comm.spinnerCounty, "诗山镇");
        pick(comm.spinnerVillage, "社坑村");
        comm.detailAddress.setText("1号");
        comm.findViewById(R.id.ab_right_button).performClick();
        // The shown address joins the chosen names and the detail text without separators.
        waitFor(() -> "中国福建省泉州市南安市诗山镇社坑村1号".equals(value(account, R.string.list_comm_address)));
        assertEquals("350583105202", UserLib.getStringField("code6"));

        SetAddressActivity clan = Robolectric.buildActivity(SetAddressActivity.class,
                open(account, R.string.list_clan_address)).setup().get();
        // For the clan address only the country and the detail text are set, and b_code1 must then
        // hold SG.
        pick(clan.spinnerCountry, "新加坡");
        clan.detailAddress.setText("牛车水");
        clan.findViewById(R.id.ab_right_button).performClick();
        waitFor(() -> "新加坡牛车水".equals(value(account, R.string.list_clan_address)));
        assertEquals("SG", UserLib.getStringField("b_code1"));
    }

    @Test
    public void privacyChoiceIsStoredAndShownAgain() throws Exception {
        login("wangxiaoming");
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        PersonalSettingActivity setting = Robolectric.buildActivity(PersonalSettingActivity.class,
                open(account, R.string.list_personalsetting)).setup().get();
        // This user starts with deny checked; after allow is saved, the stored open field must
        // read true.
        assertTrue(setting.radioDeny.isChecked());
        setting.radioAllow.setChecked(true);
        setting.findViewById(R.id.ab_right_button).performClick();
        waitFor(() -> "true".equals(UserLib.getStringField("open")));

        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class,
                open(account, R.string.list_personalsetting)).setup().get();
        // A newly opened settings screen must show the stored choice.
        assertTrue(again.radioAllow.isChecked());
    }

    /** Chooses the entry once the spinner's list has it, as a tap in its dropdown does. */
    @SuppressWarnings("unchecked")
    private static void pick(Spinner spinner, String name) throws Exception {
        // getPosition gives -1 for a missing entry; requiring more than 0 also means an entry at
        // position 0 never ends the wait.
        waitFor(() -> spinner.getAdapter() != null && ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(name) > 0);
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(name));
        // Idling the main looper lets the screen act on the selection before the next pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the position whose title equals the given string resource; a missing title fails the
     * test, and the return after fail is never reached.
     */
    private static int row(MyAccountActivity account, int title) {
        ItemAdapter items = (ItemAdapter) account.listView.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemTitle(i).equals(account.getString(title))) {
                return i;
            }
        }
        fail("no row " + account.getString(title));
        return -1;
    }

    private static String value(MyAccountActivity account, int title) {
        // Reads the shown value of the row with that title, failing the test when no row has it.
        return ((ItemAdapter) account.listView.getAdapter()).getItemValue(row(account, title));
    }

    /** Taps the row and returns the screen it started, if any. */
    private static Intent open(MyAccountActivity account, int title) {
        // The row's position is clicked with no view and id 0; when the row opens a dialog instead
        // of a screen, getNextStartedActivity gives null.
        account.listView.performItemClick(null, row(account, title), 0);
        return shadowOf(account).getNextStartedActivity();
    }
}
