/*
 * Stand-in for ShareSDK cn.sharesdk.sina.weibo.SinaWeibo (share target: 新浪微博). No network; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}
}
