package com.valbenor.donation;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valbenor.donation.ui.activities.MainActivity;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.NoSqlLib;
import com.valbenor.donation.utils.UserLib;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

    /** Logs in through the app's own calls and waits for the user info to be cached. */
    protected static void login(String username) throws Exception {
        UserLib.fetchToken(username, PASSWORD);
        waitFor(() -> UserLib.getLoginStatus());
        UserLib.fetchUserInfo();
        waitFor(() -> NoSqlLib.getString("userinfo", username) != null);
    }

    /** Starts MainActivity, as login does, and selects the tab at position through its ViewPager. */
    protected static MainActivity openTab(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The body of a page the backend serves, as a WebView asked to load url gets it (it encodes spaces). */
    protected static String fetchPage(String url) throws Exception {
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Clicks the view and idles the main looper, which re-enables ButterKnife's clicks for the next one. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
