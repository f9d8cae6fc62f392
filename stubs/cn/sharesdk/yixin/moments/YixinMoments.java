/*
 * Stand-in for ShareSDK cn.sharesdk.yixin.moments.YixinMoments (share target: 易信朋友圈). No network; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.yixin.moments;

import cn.sharesdk.framework.Platform;

public class YixinMoments extends Platform {

	public static final String NAME = "YixinMoments";

	@Override
	public String getName() {
		return NAME;
	}
}
