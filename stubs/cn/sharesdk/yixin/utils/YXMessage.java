/*
 * Stand-in for ShareSDK's Yixin (易信) plug-in cn.sharesdk.yixin.utils.YXMessage: a message that
 * the Yixin app sends to this app. The app reads nothing from it.
 */
package cn.sharesdk.yixin.utils;

import android.os.Bundle;

public class YXMessage {

	private Bundle extras;

	YXMessage(Bundle extras) {
		this.extras = extras;
	}
}
