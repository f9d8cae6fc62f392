/*
 * Stand-in for ShareSDK OnekeyShare (shipped as source, with the project's setMyShareType)
 * cn.sharesdk.onekeyshare.OnekeyShare. No dialog and no network: show(context) builds the
 * ShareParams from the values set; when a platform was set it calls the customize callback and
 * shares to that platform (the params are kept as the platform's last share, see
 * Platform.getLastShareParams). Without a platform the real one lets the user pick in a grid;
 * the stand-in has no grid, so nothing is shared then.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private int notificationIcon;
	private String notificationTitle;
	private String address;
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private int shareType;
	private String musicUrl;
	private String url;
	private String site;
	private String siteUrl;
	private boolean silent;
	private String platform;
	private boolean disableSSO;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		this.notificationIcon = icon;
		this.notificationTitle = title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** 分享类型，如 Platform.SHARE_MUSIC（5） */
	public void setMyShareType(int shareType) {
		this.shareType = shareType;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void disableSSOWhenAuthorize() {
		this.disableSSO = true;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/**
	 * With no platform set, this stub returns without sharing, where OnekeyShare shows a grid to
	 * pick one; the silent, SSO, notification and address settings are stored but never read here,
	 * whereas OnekeyShare applies them.
	 */
	public void show(Context context) {
		if (platform == null) {
			return;
		}
		Platform target = ShareSDK.getPlatform(context, platform);
		if (target == null) {
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.setImagePath(imagePath);
		params.setImageUrl(imageUrl);
		params.setMusicUrl(musicUrl);
		params.setUrl(url);
		params.setSite(site);
		params.setSiteUrl(siteUrl);
		if (shareType != 0) {
			params.setShareType(shareType);
		}
		if (customizeCallback != null) {
			customizeCallback.onShare(target, params);
		}
		target.share(params);
	}
}
