/*
 * Thin wrapper over the push library's XGPushManager that registers and unregisters the device. It
 * also uses Gson to parse an incoming message payload into a NotificationEntry.
 */
package com.selratra.fupin.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.selratra.fupin.entry.NotificationEntry;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.MLog;
import com.tencent.android.tpush.XGPushManager;

/**
 * 推送消息的设置
 */
public class PushSettingManager
{
	/** 推送状态配置key */
	public static final String PUSH_ENABLE = "push_enable";
	/**
	 * 开启推送
	 */

	public static void startPush(Context context)
	{
		XGPushManager.registerPush(context);
	}
	/**
	 * 停止推送
	 * 
	 * @param context
	 */
	public static void stopPush(Context context)
	{
		XGPushManager.unregisterPush(context);
	}

	/**
	 * 解析message
	 * 
	 * @param message
	 * @return
	 */
	public static NotificationEntry parseMessage(String message)
	{
		NotificationEntry item = new NotificationEntry();
		// Returns null for an empty message; otherwise the JSON is parsed, and malformed text
		// makes Gson throw, which is not caught here.
		if (!CheckUtils.isEmptyStr(message))
		{
			Gson gson = new Gson();
			item = gson.fromJson(message, NotificationEntry.class);
			MLog.i("parseMessage item=" + item.toString());
			return item;
		}
		else
		{
			return null;
		}
	}
}
