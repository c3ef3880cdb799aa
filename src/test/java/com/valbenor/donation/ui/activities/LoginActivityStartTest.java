/*
 * Runs without the backend: it checks that the app's launcher entry resolves to LoginActivity and
 * that the login screen comes up with its form bound and the password empty.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.valbenor.donation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityStartTest {
    @Test
    public void launcherStartsLoginWithItsFormBound() {
        // The query is limited to this package, so only the app's own launcher activities are
        // listed; the first must be LoginActivity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.valbenor.donation");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), launchers.get(0).activityInfo.name);

        // setup() takes the activity through create, start and resume, so its views are inflated
        // and its fields assigned by the checks below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.mUsername);
        assertNotNull(login.findViewById(R.id.login));
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }
}
