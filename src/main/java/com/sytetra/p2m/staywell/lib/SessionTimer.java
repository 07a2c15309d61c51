/*
 * Runs a one-shot session alarm. start registers a receiver for the session action and schedules a
 * broadcast of that action. stop cancels the alarm and unregisters the receiver. Both use static
 * fields that init rebuilds on each call.
 */
package com.sytetra.p2m.staywell.lib;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.Logger;

import com.sytetra.p2m.staywell.oauth.OAuthApiClient;

import java.util.Calendar;

public class SessionTimer {

	public static String SESSION_ACTION = "com.sytetra.p2m.staywell.SessionThreadAction";
	public static int REQUEST_CODE = 17347;
	static AlarmManager alarmManager;
	static PendingIntent pendingIntent;
	public static BroadcastReceiver receiver = new ForegroundReceiver();
	static Intent intent = new Intent(SESSION_ACTION);
	static IntentFilter filter = new IntentFilter(SESSION_ACTION);
	

	public static void stop(Application application) {
		init(application);
		alarmManager.cancel(pendingIntent);
		// unregisterReceiver throws if the receiver is not registered, for example when stop runs
		// twice or before start. That exception is swallowed here.
		try {
			application.unregisterReceiver(receiver);
			Logger.log("SessionThread", "Receiver unregistered and cancelled");
		} catch (Exception e) {}
	}

	private static void init(Context context) {
		alarmManager = (AlarmManager) context
		.getSystemService(Context.ALARM_SERVICE);

		// The same request code and intent return the same PendingIntent. So stop cancels the
		// alarm that start set, and a second start replaces the earlier alarm instead of adding
		// another.
		pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE,
		intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void start(Application application) {
		init(application);

		application.registerReceiver(receiver, filter);

		// session timeout is given in minutes
		alarmManager.set(AlarmManager.RTC,
		Calendar.getInstance().getTimeInMillis() + (OAuthApiClient.environmentId * 60 * 1000), pendingIntent);
		Logger.log("SessionThread", "Receiver registered and started / updated");
	}
	
}
