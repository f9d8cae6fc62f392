/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPushManager. No network and no
 * outside server: registerPush makes (or keeps) a device token, kept in the preferences file
 * PREFERENCES (key KEY_TOKEN) as the SDK keeps its own, and reports
 * onRegisterResult(ctx, 0, token) to the app's XGPushBaseReceiver; unregisterPush drops the token
 * and reports onUnregisterResult(ctx, 0). Reports are broadcasts to the app's own package with
 * the action XGPushBaseReceiver.ACTION_FEEDBACK (see there for the extras), so the receiver must
 * be declared for that action. Nothing ever arrives from outside; a test delivers a message or a
 * click by sending such a broadcast itself.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

	public static final String PREFERENCES = "tpush";
	public static final String KEY_TOKEN = "token";

	/**
	 * Only this one-argument form is here; the SDK also has a registerPush that takes an
	 * XGIOperateCallback for the result.
	 */
	public static void registerPush(Context context) {
		SharedPreferences store = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String token;
		synchronized (XGPushManager.class) {
			token = store.getString(KEY_TOKEN, null);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				store.edit().putString(KEY_TOKEN, token).commit();
			}
		}
		Intent intent = XGPushBaseReceiver.feedback(context, XGPushBaseReceiver.TYPE_REGISTER, 0);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
		context.sendBroadcast(intent);
	}

	public static void unregisterPush(Context context) {
		synchronized (XGPushManager.class) {
			context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN)
					.commit();
		}
		context.sendBroadcast(XGPushBaseReceiver.feedback(context,
				XGPushBaseReceiver.TYPE_UNREGISTER, 0));
	}
}
