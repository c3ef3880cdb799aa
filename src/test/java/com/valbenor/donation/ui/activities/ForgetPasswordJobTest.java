/*
 * Walks the forgotten-password path from the login screen. The reset screen requests an SMS code,
 * the test reads that code from the test server and submits it with a new password. It then logs
 * in with the new password on the same login screen, which proves the change took effect.
 */
package com.valbenor.donation.ui.activities;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordJobTest extends BackendTest {
    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetpass).performClick();
        ChangePasswordActivity reset = Robolectric.buildActivity(ChangePasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        reset.mUsername.setText("wangfang");
        reset.mPassword.setText("654321");
        reset.mPasswordConfirm.setText("654321");
        reset.getSMS.performClick();
        // The SMS button turns disabled once the code is sent, so the server has a code to read
        // after this.
        waitFor(() -> !reset.getSMS.isEnabled());
        // The code the server last sent is typed in as the user would read it off their phone.
        reset.mSMSCode.setText(server.lastSmsCode());
        reset.changePassword.performClick();

        waitFor(reset::isFinishing);
        // The success toast confirms the backend accepted the reset before the new password is
        // tried.
        assertEquals(reset.getString(R.string.toast_password_change_success), ShadowToast.getTextOfLatestToast());
        login.mUsername.setText("wangfang");
        login.mPassword.setText("654321");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        // Logging in with the new password must finish the login screen and start MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
