package com.valbenor.donation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.NoSqlLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.MyAccountListView.ItemAdapter;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement on a free port for each test and points the app's server
 * setting at it. Every seeded user's password is 123456.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String PASSWORD = "123456";
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        DBUtil.putString("server_url", server.getBaseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        // Runs what the test left queued, such as ButterKnife's re-enabling of clicks, which is static.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // EventBus.getDefault() is static: a fresh bus keeps one test's screens from hearing the next's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds, as answers arrive from the backend. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** waitFor that also moves the clock on, so that delayed messages such as Picasso's batched deliveries come due. */
    protected static void waitForDelayed(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.call();
        });
    }

    /** Logs in through the app's own calls and waits for the user info to be cached. */
    protected static void login(String username) throws Exception {
        UserLib.fetchToken(username, PASSWORD);
        waitFor(() -> UserLib.getLoginStatus());
        UserLib.fetchUserInfo();
        waitFor(() -> NoSqlLib.getString("userinfo", username) != null);
    }

    /** Clicks the MyAccountActivity row titled titleRes and returns the Intent that click started. */
    protected static Intent clickAccountRow(Activity account, int titleRes) {
        ListView list = account.findViewById(R.id.accountList);
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (account.getString(titleRes).equals(adapter.getItemTitle(i))) {
                list.performItemClick(null, i, i);
                return shadowOf(account).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + account.getString(titleRes));
    }
}
