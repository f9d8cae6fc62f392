/*
 * Stand-in for ShareSDK OnekeyShare (shipped as source) cn.sharesdk.onekeyshare
 * .ShareContentCustomizeCallback: lets the app change what is shared per platform just before
 * the share.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
