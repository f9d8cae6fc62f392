/*
 * Stand-in for ShareSDK cn.sharesdk.framework.ShareSDK. No network and no app keys: initSDK has
 * nothing to set up, and getPlatform hands out one Platform object per known name (the same object
 * each time, so its last share can be read back); an unknown name gives null.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	/**
	 * initSDK does nothing in this stub, whereas ShareSDK's reads the app's registered keys and
	 * sets up the SDK before any platform is used.
	 */
	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		if (name == null) {
			return null;
		}
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = create(name);
			if (platform != null) {
				PLATFORMS.put(name, platform);
			}
		}
		return platform;
	}

	private static Platform create(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (QQ.NAME.equals(name)) {
			return new QQ();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		} else if (Yixin.NAME.equals(name)) {
			return new Yixin();
		} else if (YixinMoments.NAME.equals(name)) {
			return new YixinMoments();
		}
		return null;
	}
}
