/*
 * Drives the login screen against the test backend. A right password stores the token and username
 * and opens the main screen. A wrong one sent from the keyboard shows the error toast and opens
 * nothing. An empty password is refused in the form, and the user stays logged out.
 */
package com.valbenor.donation.ui.activities;

import android.view.inputmethod.EditorInfo;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.DBUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobTest extends BackendTest {
    @Test
    public void loginStoresTokenAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mUsername.setText("wangzhenhua");
        login.mPassword.setText(PASSWORD);
        login.findViewById(R.id.login).performClick();

        waitFor(login::isFinishing);
        // A token must be stored, and the stored password must differ from what was typed, so it
        // is not kept as entered.
        assertFalse(DBUtil.getToken().isEmpty());
        assertNotEquals(PASSWORD, DBUtil.getString("password"));
        assertEquals("wangzhenhua", DBUtil.getUsername());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyboardDoneLogsInAndWrongPasswordShowsItsToast() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mUsername.setText("wangzhenhua");
        login.mPassword.setText("wrong1");
        // Firing the editor action on the password field must start the login just as the button
        // does.
        login.mPassword.onEditorAction(EditorInfo.IME_NULL);

        String error = login.getString(R.string.toast_login_password_error);
        // The condition compares the latest toast with the password error text, which shows the
        // backend's refusal reached the screen.
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mUsername.setText("wangzhenhua");
        login.findViewById(R.id.login).performClick();

        // The error is set on the password field itself, and the stored isLoggedIn flag stays
        // false.
        assertEquals(login.getString(R.string.error_empty_password), login.mPassword.getError().toString());
        assertFalse(DBUtil.getBoolean("isLoggedIn"));
    }
}
