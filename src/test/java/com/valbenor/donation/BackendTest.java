package com.valbenor.donation;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valbenor.donation.ui.activities.LoginActivity;
import com.valbenor.donation.ui.activities.MainActivity;
import com.valbenor.donation.ui.activities.UserDetailActivity;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.NoSqlLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.MyAccountListView.ItemAdapter;

import backend.BackendServer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement on a free port for each test and points the app's server
 * setting at it. Every seeded user's password is 123456.
 *
 * The test holds the backend's records (whose lock each answer takes) except while it waits in
 * waitFor, so the backend answers only then. A screen that asks in onCreate and listens from
 * onStart, which a device runs back to back, thus hears its answer although setup() leaves a gap.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static final String PASSWORD = "123456";
    protected BackendServer server;
    private static Object store;
    /** The screens a test opened with open/openNext, bottom first: the back stack of its task. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Rule
    public final TestRule backend = (test, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            server = BackendServer.start(0);
            try {
                Field records = BackendServer.class.getDeclaredField("store");
                records.setAccessible(true);
                store = records.get(server);
                synchronized (store) {
                    test.evaluate();
                    // The client is static: answers left in flight would reach the next test's screens.
                    settle();
                }
            } finally {
                server.stop();
            }
        }
    };

    @Before
    public void pointAtBackend() {
        DBUtil.putString("server_url", server.getBaseUrl());
    }

    @After
    public void resetStatics() throws Exception {
        // Runs what the test left queued, such as ButterKnife's re-enabling of clicks, which is static.
        shadowOf(Looper.getMainLooper()).idle();
        // EventBus.getDefault() is static: a fresh bus keeps one test's screens from hearing the next's events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Lets the backend answer every request in flight and the app handle the answers. */
    protected static void settle() throws Exception {
        Field client = HttpLib.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
        waitFor(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the backend answer and runs the main looper until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            store.wait(10);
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
        UserLib.fetchToken(username, StringLib.md5(PASSWORD));
        waitFor(() -> UserLib.getLoginStatus());
        UserLib.fetchUserInfo();
        waitFor(() -> NoSqlLib.getString("userinfo", username) != null);
    }

    /** Logs in through LoginActivity's views, as a user does on a new device, and opens the MainActivity it starts. */
    protected MainActivity loginOnScreen(String username) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.oldPhone)).setText(username);
        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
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
        Field applications = store.getClass().getDeclaredField("applications");
        applications.setAccessible(true);
        return (List<ObjectNode>) applications.get(store);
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
        FutureTask<String> page = new FutureTask<>(() -> {
            try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        });
        new Thread(page).start();
        waitFor(page::isDone);
        return page.get();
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
