/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPushBaseReceiver. It turns the
 * stand-in's broadcasts into the callbacks:
 *   action ACTION_PUSH_MESSAGE, extras "content" (String, the message JSON), optional "title",
 *     "custom_content" -> onTextMessage
 *   action ACTION_FEEDBACK, extra "type" (int) with
 *     TYPE_REGISTER   + "errorCode", "token"                -> onRegisterResult
 *     TYPE_UNREGISTER + "errorCode"                         -> onUnregisterResult
 *     TYPE_SET_TAG / TYPE_DELETE_TAG + "errorCode", "tag"   -> onSetTagResult / onDeleteTagResult
 *     TYPE_SHOWED  + "content", "title", "msgId"           -> onNotifactionShowedResult
 *     TYPE_CLICKED + "content", "title", "msgId", "actionType" (long) -> onNotifactionClickedResult
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_TAG = "tag";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_MSG_ID = "msgId";
	public static final String EXTRA_ACTION_TYPE = "actionType";

	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_UNREGISTER = 2;
	public static final int TYPE_SET_TAG = 3;
	public static final int TYPE_DELETE_TAG = 4;
	public static final int TYPE_SHOWED = 5;
	public static final int TYPE_CLICKED = 6;

	public abstract void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerMessage);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt);

	/**
	 * Unlike the XG SDK, whose push service sends these broadcasts after talking to Tencent's
	 * servers, only intents that other code builds with the extras listed above reach this method
	 * here; a missing errorCode reads as 0, and any other action or an unknown feedback type is
	 * dropped without a callback.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
			return;
		}
		if (!ACTION_FEEDBACK.equals(action)) {
			return;
		}
		int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
		case TYPE_REGISTER:
			onRegisterResult(context, errorCode,
					new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
			break;
		case TYPE_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(
					intent.getLongExtra(EXTRA_MSG_ID, 0), intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT)));
			break;
		case TYPE_CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(
					intent.getLongExtra(EXTRA_MSG_ID, 0), intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT),
					intent.getLongExtra(EXTRA_ACTION_TYPE, 0)));
			break;
		}
	}

	/** A feedback broadcast for the app's own receiver. */
	static Intent feedback(Context context, int type, int errorCode) {
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ERROR_CODE, errorCode);
		return intent;
	}
}
