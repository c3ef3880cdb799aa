/*
 * Runs UserLib.checkInfoUpdate on each start command and logs the time; it offers no binding.
 */
package com.valbenor.donation.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.valbenor.donation.utils.DateLib;
import com.valbenor.donation.utils.UserLib;

public class GDXInfoUpdateService extends Service {
	private String TAG = "GDXInfoUpdateService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		UserLib.checkInfoUpdate();
		Log.e(TAG,
				"Info updated on "
						+ DateLib.getDate(DateLib.parsePatterns[4]));

		// START_STICKY asks the system to recreate the service if it is killed after being
		// started.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
