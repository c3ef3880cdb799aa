package com.valbenor.donation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.NoSqlLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.MyAccountListView.ItemAdapter;

import backend.BackendServer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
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
    /** The screens a test opened with open/openNext, bottom first: the back stack of its task. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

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
        DBUtil.putBoolean("isLoggedIn", false);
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

    /** Opens a screen on top of the test's back stack; the one it covers stops and saves its state, as on a device. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause().stop().saveInstanceState(new Bundle());
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Opens the screen that the top screen started last, with the Intent it built. */
    protected <T extends Activity> T openNext(Class<T> type) {
        Intent intent = shadowOf(screens.get(screens.size() - 1).get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Closes the finished screens from the top down, restarting each screen they uncover; returns the new top. */
    protected Activity back() {
        while (!screens.isEmpty() && screens.get(screens.size() - 1).get().isFinishing()) {
            screens.remove(screens.size() - 1).pause().stop().destroy();
            if (!screens.isEmpty()) {
                screens.get(screens.size() - 1).restart().resume();
            }
        }
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /** Taps the action bar's right button. */
    protected static void clickRight(Activity screen) {
        screen.findViewById(R.id.ab_right_button).performClick();
    }

    protected static void click(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    protected static void longPress(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /** Waits until the spinner offers the item, then selects it as a user would. */
    @SuppressWarnings("unchecked")
    protected static void choose(Spinner spinner, String item) throws Exception {
        waitFor(() -> spinner.getAdapter() != null && ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item) > 0);
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The requests the backend recorded for the apply/... actions, oldest first. */
    @SuppressWarnings("unchecked")
    protected List<ObjectNode> applications() throws Exception {
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field applications = store.getType().getDeclaredField("applications");
        applications.setAccessible(true);
        return (List<ObjectNode>) applications.get(store.get(server));
    }
}
