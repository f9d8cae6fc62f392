/*
 * Stand-in for ShareSDK cn.sharesdk.yixin.friends.Yixin (share target: 易信好友). No network; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.yixin.friends;

import cn.sharesdk.framework.Platform;

public class Yixin extends Platform {

	public static final String NAME = "Yixin";

	@Override
	public String getName() {
		return NAME;
	}
}
