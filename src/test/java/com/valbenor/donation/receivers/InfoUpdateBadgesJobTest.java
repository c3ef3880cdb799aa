/*
 * Drives the background info-update path under Robolectric: a boot broadcast leaves a repeating
 * wake-up alarm, firing it starts GDXInfoUpdateService, and once that service has set the update
 * status of all three sections, tab 1 of the main screen shows red dots that clear as each entry
 * is opened. The service is created by hand from the recorded intent, since the emulated runtime
 * records started services rather than running them.
 */
package com.valbenor.donation.receivers;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.valbenor.donation.BackendTest;
import com.valbenor.donation.R;
import com.valbenor.donation.services.GDXInfoUpdateService;
import com.valbenor.donation.ui.activities.MainActivity;
import com.valbenor.donation.ui.activities.ZuPuWenHuaWebViewActivity;
import com.valbenor.donation.utils.UserLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InfoUpdateBadgesJobTest extends BackendTest {
    @Test
    public void bootAlarmRunsServiceWhoseNewsShowDotsUntilOpened() throws Exception {
        login("wangzhenhua");
        for (String key : new String[]{"xswhdate", "zpwhdate", "gdzzdate"}) {
            // Each of the three date keys gets a stored value before the service runs; the
            // statuses checked later are read under other keys.
            UserLib.setInfoUpdate(key, "2026-01-01 00:00:00");
        }
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued boot receiver so that the alarm exists before it is peeked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The interval is in milliseconds: 15 × 60 × 1000 = 900000, a quarter hour.
        assertEquals(15 * 60 * 1000L, alarm.interval);
        alarms.fireAlarm(alarm);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GDXInfoUpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GDXInfoUpdateService.class, service).create().startCommand(0, 1);
        // Polls because the service's work finishes after startCommand returns; all three statuses
        // must be set before the tab is opened.
        waitFor(() -> UserLib.getInfoUpdateStatus("xingshiwenhua") && UserLib.getInfoUpdateStatus("zupuwenhua")
                && UserLib.getInfoUpdateStatus("gongdezuzhi"));

        MainActivity main = openTab(1);
        assertDots(main, View.VISIBLE);
        click(main.findViewById(R.id.zupuwenhua));
        assertEquals(ZuPuWenHuaWebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.gongdezuzhi));
        // The tab-0 dot is cleared by a click on its parent view, not on the dot itself.
        click((View) main.findViewById(R.id.reddot).getParent());
        assertDots(main, View.GONE);
        // A newly opened main screen must also show no dots, so the cleared state outlives the
        // first activity.
        assertDots(openTab(1), View.GONE);
    }

    /** The dots of tab 0 and of the two tab-1 entries. */
    private static void assertDots(MainActivity main, int visibility) {
        for (int id : new int[]{R.id.reddot, R.id.reddot_zpwh, R.id.reddot_gdzz}) {
            assertEquals(visibility, main.findViewById(id).getVisibility());
        }
    }
}
