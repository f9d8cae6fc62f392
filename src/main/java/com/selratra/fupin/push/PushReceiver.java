/*
 * Receives callbacks from the Tencent XG push library and turns push payloads into app
 * notifications. Clicked notifications and text messages share one path: their content string goes
 * through PushSettingManager.parseMessage into a NotificationEntry, which
 * PeopleNotificationManager then either handles as a click or shows. The registration and tag
 * callbacks build a status text from the error code, where 0 means success.
 */
package com.selratra.fupin.push;

import android.content.Context;

import com.selratra.fupin.entry.NotificationEntry;
import com.selratra.fupin.manager.PeopleNotificationManager;
import com.selratra.fupin.manager.PushSettingManager;
import com.selratra.fupin.utils.MLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class PushReceiver extends XGPushBaseReceiver{
	// 注册回调
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		// A null context or result is ignored. An errorCode of 0 is taken as success, and the
		// device token is read from the result.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if(errorCode == 0) {
			text = message + "注册成功";
			String deviceToken = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
	}

	// 反注册回调
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		if(errorCode == 0) {
		} else {
			text = "反注册失败" + errorCode;
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
	}

	/**
	 * Logs the click, then parses the message content and passes the entry, with the context, to
	 * PeopleNotificationManager.onClick.
	 */
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (message != null) {
			 if (message.getActionType() == 0L) {
			} else if (message.getActionType() == 2L) {
			} 		
			text = "onNotifactionClickedResult text=" +  message.toString();
			MLog.i(text);
			NotificationEntry notifyItem = PushSettingManager.parseMessage(message.getContent());
			PeopleNotificationManager.onClick(context, notifyItem);
		}
	}

	/**
	 * Parses the text message content and has PeopleNotificationManager show it as a push
	 * notification; a null context or message is ignored.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (context == null || message == null) {
			return;
		}
		NotificationEntry notifyItem = PushSettingManager.parseMessage(message.getContent());
		PeopleNotificationManager.showPushNotify(context, notifyItem);
	}

	/**
	 * Builds a status text that quotes tagName; on failure the text also carries the error code.
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		String text = "";
		if(errorCode == 0) {
	        text = "\"" + tagName + "\"" + "设置成功";
	    } else {
	        text = "\"" + tagName + "\"" + "设置失败,错误码：" + errorCode;
	    }
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
	        return;
	    }
	    String text = "";
	    if(errorCode == 0) {
	        text = "\"" + tagName + "\"" + "删除成功";
	    } else {
	        text = "\"" + tagName + "\"" + "删除失败,错误码：" + errorCode;
	    }
	}	

}
