package com.valbenor.donation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbenor.donation.ui.activities.MainActivity;
import com.valbenor.donation.ui.activities.UserDetailActivity;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.NoSqlLib;
import com.valbenor.donation.utils.UserLib;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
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
    protected static ActivityController<MainActivity> startMain(int position) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static MainActivity openTab(int position) {
        return startMain(position).get();
    }

    /**
     * The intent the screen started last; the screen is paused and stopped, as the new one covers it.
     * It comes back with restart().resume() once the new one has finished.
     */
    protected static Intent leave(ActivityController<?> screen) {
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        screen.pause().stop();
        return next;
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

    /**
     * A pull past the header: runs the control's handler. (autoRefresh() animates the header with a
     * Scroller that never ends while the looper's clock stands still.)
     */
    protected static void pullToRefresh(PtrFrameLayout ptr) throws Exception {
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
    }

    /** Starts the UserDetailActivity the intent opens and waits for the person's name as its title. */
    protected static UserDetailActivity openPerson(Intent intent, String name) throws Exception {
        assertEquals(UserDetailActivity.class.getName(), intent.getComponent().getClassName());
        UserDetailActivity person = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        // Each setActionBar call puts up a new title view.
        waitFor(() -> name.equals(((TextView) person.findViewById(R.id.ab_title)).getText().toString()));
        return person;
    }

    /** The items a list shows, without its header and footer views. */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> rows(ListView list) {
        List<T> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((T) list.getItemAtPosition(i));
        }
        return rows;
    }

    /** The page behind the link in the share chooser the activity started last. */
    protected static String sharedPage(Activity activity) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        return fetchPage(text.substring(text.indexOf("http")));
    }
}
