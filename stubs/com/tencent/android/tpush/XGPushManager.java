/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPushManager. No network and no
 * outside server: registerPush makes (or keeps) a device token in memory and reports
 * onRegisterResult(ctx, 0, token) to the app's XGPushBaseReceiver; unregisterPush drops the token
 * and reports onUnregisterResult(ctx, 0). Reports are broadcasts to the app's own package with
 * the action XGPushBaseReceiver.ACTION_FEEDBACK (see there for the extras), so the receiver must
 * be declared for that action. Nothing ever arrives from outside; a test delivers a message or a
 * click by sending such a broadcast itself.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

	private static String token;

	public static void registerPush(Context context) {
		String current;
		synchronized (XGPushManager.class) {
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
			}
			current = token;
		}
		Intent intent = XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_REGISTER, 0);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, current);
		context.sendBroadcast(intent);
	}

	public static void unregisterPush(Context context) {
		synchronized (XGPushManager.class) {
			token = null;
		}
		context.sendBroadcast(XGPushBaseReceiver.feedback(context,
				XGPushBaseReceiver.TYPE_UNREGISTER, 0));
	}
}
