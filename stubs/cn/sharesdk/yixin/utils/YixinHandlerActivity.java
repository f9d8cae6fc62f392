/*
 * Stand-in for ShareSDK's Yixin (易信) plug-in cn.sharesdk.yixin.utils.YixinHandlerActivity: the
 * screen the Yixin app opens to hand a message back. It passes the intent's extras to
 * onReceiveMessageFromYX and closes. No Yixin app exists here, so only a test starts it.
 */
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onReceiveMessageFromYX(new YXMessage(getIntent() != null ? getIntent().getExtras() : null));
		finish();
	}

	public abstract void onReceiveMessageFromYX(YXMessage message);
}
