/*
 * Dispatches messages with codes 1, 2 or 3 to the HandlerCallBack stored under the "callback" key
 * of the message's data bundle, passing the code back as the flag; other codes are ignored.
 */
package com.selratra.fupin.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyMainHandler extends Handler {

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
		case 3:
			// 从消息数据中取出回调并传回消息类型
			Bundle bundle = msg.getData();
			if (bundle != null) {
				HandlerCallBack handlercallback = (HandlerCallBack) bundle
						.get("callback");
				handlercallback.handlerCallBack(msg.what);
			}
			break;

		}
	}
}
