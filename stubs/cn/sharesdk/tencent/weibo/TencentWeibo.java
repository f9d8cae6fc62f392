/*
 * Stand-in for ShareSDK cn.sharesdk.tencent.weibo.TencentWeibo (share target: 腾讯微博). No network; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
