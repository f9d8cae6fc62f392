/*
 * Schedules and cancels the live-room polling services with AlarmManager. Both methods build the
 * same PendingIntent from the service class and action with request code 0, so starting replaces
 * the pending alarm and stopping cancels that alarm. Because each alarm fires once, the service
 * has to call startPollingService again to keep polling. stopPollingService also stops the running
 * service.
 */
package com.selratra.fupin.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Polling of the live-room services: one alarm per run; each service schedules its next run when
 * it handles an intent.
 */
public class PollingUtils {

	/**
	 * Starts the service with the action after the given number of seconds (0: now), replacing an
	 * alarm already set for it.
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls,
			String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (manager == null) {
			return;
		}
		PendingIntent pendingIntent = getPendingIntent(context, cls, action);
		// The long multiplier keeps seconds * 1000 from overflowing int; elapsed realtime counts
		// from boot, so changes to the wall clock do not move the alarm.
		long triggerAtTime = SystemClock.elapsedRealtime() + seconds * 1000L;
		// The wakeup type fires even while the device sleeps, and set replaces any alarm that has
		// the same PendingIntent.
		manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
	}

	/** 取消轮询并停止服务 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntent(context, cls, action);
		if (manager != null) {
			manager.cancel(pendingIntent);
		}
		// Cancelling the PendingIntent as well means a later getService call creates a new one.
		pendingIntent.cancel();
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		context.stopService(intent);
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			// From API 23, immutability is requested because the intent is never changed by the
			// system on delivery.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getService(context, 0, intent, flags);
	}
}
