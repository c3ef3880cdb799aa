/*
 * Walks through registration starting from the login screen. It opens the agreement, fills in the
 * form and requests an SMS code. It fails once with a wrong code, then registers with the code the
 * backend last issued, and logs in. The SMS button's 60-second lock is checked by advancing the
 * main looper's clock instead of waiting. After registering, the login screen receives the user
 * name, and the new account's profile is fetched to check name and gender.
 */
package com.valbenor.donation.ui.activities;

import android.os.Looper;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.UserLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterJobTest extends BackendTest {
    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        reg.findViewById(R.id.show_agreement).performClick();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        // The agreement text arrives after setup, so the test waits for its opening words.
        waitFor(() -> agreement.agreement.getText().toString().startsWith("用户注册协议"));

        reg.mUsername.setText("wangxin");
        reg.mLastname.setText("王");
        reg.mFirstname.setText("欣");
        // Spinner position 1 is the gender that UserLib later reports at the end of this test.
        reg.mGender.setSelection(1);
        reg.mMobile.setText("13900000010");
        reg.mPassword.setText("abcdef");
        reg.mPasswordConfirm.setText("abcdef");
        reg.mAgreement.setChecked(true);
        reg.mSMSButton.performClick();
        // Requesting a code disables the button and shows a countdown in its text.
        waitFor(() -> !reg.mSMSButton.isEnabled());
        assertEquals("60秒后重新获取", reg.mSMSButton.getText().toString());

        reg.mSMSCode.setText("x");
        reg.findViewById(R.id.register).performClick();
        waitFor(() -> reg.getString(R.string.toast_sms_code_error).equals(ShadowToast.getTextOfLatestToast()));
        // Moving the looper clock forward the full 60 seconds ends the countdown and re-enables
        // both the button and the agreement box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(reg.mSMSButton.isEnabled());
        assertTrue(reg.mAgreement.isEnabled());

        // The backend's last issued code is used so that this attempt passes the code check.
        reg.mSMSCode.setText(server.lastSmsCode());
        reg.mPassword.setText("abc");
        // With the short password, the expected toast is checked right after the click, with no
        // wait.
        click(reg.findViewById(R.id.register));
        assertEquals(reg.getString(R.string.toast_sms_not_fetched), ShadowToast.getTextOfLatestToast());
        reg.mPassword.setText("abcdef");
        reg.findViewById(R.id.register).performClick();
        waitFor(reg::isFinishing);
        // A finished registration fills in the login screen's user name, so only the password is
        // typed next.
        waitFor(() -> "wangxin".equals(login.mUsername.getText().toString()));
        assertEquals(reg.getString(R.string.toast_register_success), ShadowToast.getTextOfLatestToast());

        login.mPassword.setText("abcdef");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        UserLib.fetchUserInfo();
        // The name reported by UserLib joins the last and first names entered on the form.
        waitFor(() -> "王欣".equals(UserLib.getName()));
        assertEquals("女", UserLib.getGender());
    }
}
