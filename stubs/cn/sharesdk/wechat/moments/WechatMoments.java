/*
 * Stand-in for ShareSDK cn.sharesdk.wechat.moments.WechatMoments (share target: 微信朋友圈). No network; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	@Override
	public String getName() {
		return NAME;
	}
}
