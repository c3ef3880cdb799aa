/*
 * Schedules GDXInfoUpdateService through the alarm service whenever this receiver gets a
 * broadcast, and logs the time it ran. Each broadcast replaces the schedule with a fresh repeating
 * alarm that wakes the device.
 */
package com.valbenor.donation.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.valbenor.donation.services.GDXInfoUpdateService;
import com.valbenor.donation.utils.DateLib;

public class GDXInfoUpdateServiceStarter extends BroadcastReceiver {
	private String TAG = "GDXInfoUpdateServiceStarter";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "Service started on "
				+ DateLib.getDate(DateLib.parsePatterns[4]));
		Intent startGDXInfoUpdateService = new Intent(context,
				GDXInfoUpdateService.class);
		PendingIntent pendingStartGDXInfoUpdateService = PendingIntent
				.getService(context, 0, startGDXInfoUpdateService, 0);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The PendingIntent has the same service component and request code 0 each time, so it
		// matches any alarm set earlier, and cancel clears that alarm before the new one is set.
		alarm.cancel(pendingStartGDXInfoUpdateService);
		// The first trigger time is the current moment, then every 15 × 60,000 = 900,000 ms.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS * 15,
				pendingStartGDXInfoUpdateService);
	}
}
