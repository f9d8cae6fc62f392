/*
 * Receives messages sent back from Yixin sharing and ignores them.
 */
package com.selratra.fupin.activity.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}

}
