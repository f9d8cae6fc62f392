/*
 * Opens ShareSDK's one-key share dialog for a piece of content, or copies its link to the
 * clipboard. The NewsDetail overload extracts the title, image, audio link, summary and link from
 * the article and cleans them. It then passes them through a new ShareManager to the field
 * overload. That overload maps the platform id to a ShareSDK platform and fills the dialog. The
 * share text is set in several steps and a later step can override an earlier one, so their order
 * matters.
 */
package com.selratra.fupin.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.selratra.fupin.R;
import com.selratra.fupin.base.FileCache;
import com.selratra.fupin.entry.Article;
import com.selratra.fupin.entry.Media;
import com.selratra.fupin.entry.NewsDetail;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.StringUtils;

import java.io.File;

public class ShareManager {
	public static final int PLATFORM_WECHAT = 0;
	public static final int PLATFORM_WECHAT_MOMENTS = 1;
	public static final int PLATFORM_SINA_WEIBO = 2;
	public static final int PLATFORM_QQ = 3;
	public static final int PLATFORM_YIXIN_MOMENTS = 4;
	public static final int PLATFORM_YIXIN = 5;
	public static final int PLATFORM_QZONE = 6;
	public static final int PLATFORM_COPY_TEXT = 7;
	public static final int PLATFORM_NETEASEMICROBLOG = 8;
	public static final int PLATFORM_TENCENTWEIBO = 9;

	/**
	 * Index i labels the platform whose id is i, covering ids 0 to 3 only.
	 */
	public static final String[] SHARE_NAMES = new String[] { "微信好友", "微信朋友圈", "新浪微博", "QQ好友" };

	/**
	 * Replaces any share text chosen earlier whenever the description is exactly the empty string.
	 */
	public static final String SUMMARY_DESCRIPTION = "助力群众致富奔小康";

	private Context context;

	public ShareManager(Context context) {
		this.context = context;
	}

	/**
	 * PLATFORM_COPY_TEXT copies only shareUrl and opens no dialog. An id with no case below, such
	 * as PLATFORM_NETEASEMICROBLOG, leaves sharePlatform null, so the dialog opens with no platform
	 * preselected.
	 */
	public void doShare(int id, String title, String description, String shareUrl, String imgUrl, String type,
			String musicUrl) {
		MLog.s("doShare:position" + id);
		MLog.s("doShare:title" + title);
		MLog.s("doShare:description" + description);
		MLog.s("doShare:shareUrl" + shareUrl);
		MLog.s("doShare:imgUrl" + imgUrl);
		MLog.s("doShare:type" + type);
		MLog.s("doShare:musicUrl" + musicUrl);
		ShareSDK.initSDK(context);
		if (id == PLATFORM_COPY_TEXT) {
			StringUtils.copyText(context, shareUrl);
		} else {
			Platform sharePlatform = null;
			switch (id) {
			case PLATFORM_WECHAT:
				sharePlatform = ShareSDK.getPlatform(context, Wechat.NAME);
				break;
			case PLATFORM_WECHAT_MOMENTS:
				sharePlatform = ShareSDK.getPlatform(context, WechatMoments.NAME);
				break;
			case PLATFORM_SINA_WEIBO:
				sharePlatform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
				break;
			case PLATFORM_QQ:
				sharePlatform = ShareSDK.getPlatform(context, QQ.NAME);
				break;
			case PLATFORM_YIXIN_MOMENTS:
				sharePlatform = ShareSDK.getPlatform(context, YixinMoments.NAME);
				break;
			case PLATFORM_YIXIN:
				sharePlatform = ShareSDK.getPlatform(context, Yixin.NAME);
				break;
			case PLATFORM_QZONE:
				sharePlatform = ShareSDK.getPlatform(context, QZone.NAME);
				break;
			case PLATFORM_TENCENTWEIBO:
				sharePlatform = ShareSDK.getPlatform(context, TencentWeibo.NAME);
				break;
			}
			// When CheckUtils reports the link empty it becomes "", so the title URL, URL and site
			// URL setters below all get a non-null value.
			if (CheckUtils.isEmptyStr(shareUrl)) {
				shareUrl = "";
			}
			final OnekeyShare oks = new OnekeyShare();
			oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
			oks.setAddress("");
			// 标题
			oks.setTitle(title);
			// 标题的网络链接
			oks.setTitleUrl(shareUrl);

			// 分享文本：微博类平台用【标题】，其余用摘要或标题
			if ((id == PLATFORM_SINA_WEIBO || id == PLATFORM_NETEASEMICROBLOG) && !CheckUtils.isEmptyStr(title)) {
				oks.setText("【" + title + "】");
			} else {
				// Example: a null or "" description with title "T" gives the text "T"; description
				// "D" gives "D   " with three trailing spaces.
				if (TextUtils.isEmpty(description)) {
					oks.setText(title);
				} else {
					oks.setText(description + "   ");
				}
			}

			// With no image URL, the bundled red logo in FileCache's default logo directory is
			// attached by local path; if that directory path is empty, the share has no image.
			if (TextUtils.isEmpty(imgUrl)) {
				String defaultLogoPath = FileCache.getDefaultLogoPath();
				if (!CheckUtils.isEmptyStr(defaultLogoPath)) {
					oks.setImagePath(defaultLogoPath + File.separator + "selratra_logo_red.png");
				}
			} else {
				// 网络图片的路径
				oks.setImageUrl(imgUrl);
			}

			// 微信好友和朋友圈分享音频类文章时按音乐分享
			if ((id == PLATFORM_WECHAT || id == PLATFORM_WECHAT_MOMENTS) && "4".equals(type)
					&& CheckUtils.isNoEmptyStr(musicUrl)) {
				oks.setMyShareType(5);
				oks.setMusicUrl(musicUrl);
			}

			// Runs after the text choice, so with id 2, title "T" and description "" the text is
			// first "【T】" and then becomes SUMMARY_DESCRIPTION; a null description skips this and
			// keeps the earlier text.
			if (description != null && description.equals("")) {
				oks.setText(SUMMARY_DESCRIPTION);
			}

			oks.setUrl(shareUrl);
			// 分享此内容的网站名称和地址
			oks.setSite(context.getString(R.string.app_name));
			oks.setSiteUrl(shareUrl);

			// 是否直接分享
			oks.setSilent(false);
			// 指定分享平台
			if (sharePlatform != null) {
				oks.setPlatform(sharePlatform.getName());
			}
			// 在自动授权时禁用SSO方式
			oks.disableSSOWhenAuthorize();
			// The callback only logs the chosen platform and leaves paramsToShare as built above.
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					Log.d("wdp", "platform" + platform.getName());
				}
			});
			// 启动分享
			oks.show(context);
		}
	}

	/**
	 * position is passed on unchanged as the platform id; if the article is null, nothing is
	 * shared and no dialog opens.
	 */
	public void doShare(int position, NewsDetail newsDetail) {
		Article article = newsDetail.getArticle();
		if (article != null) {
			String shareTitle = article.getTitle();
			String type = article.getType();
			if (CheckUtils.isNoEmptyStr(shareTitle)) {
				// Example: "A<br>&ldquo;B&rdquo;" becomes "A", a newline, then "“B”".
				shareTitle = shareTitle.replaceAll("<br>", "\n");
				shareTitle = shareTitle.replaceAll("&ldquo;", "“");
				shareTitle = shareTitle.replaceAll("&rdquo;", "”");
			}
			String imgUrl = "";
			// The image comes from the cover, or else from the first media's img_url; either
			// source may still leave it empty.
			if (article.getCover() != null && !"".equals(article.getCover())) {
				imgUrl = article.getCover();
			} else {
				if (newsDetail.getArticle().getMedias() != null && newsDetail.getArticle().getMedias().size() > 0) {
					imgUrl = newsDetail.getArticle().getMedias().get(0).getImg_url();
				}
			}
			if (CheckUtils.isNoEmptyStr(imgUrl)) {
				// Any URL without ".jpg" anywhere in it is dropped, e.g. "a/b.png" becomes "" and
				// the share falls back to the logo path, while "x.jpg?w=1" is kept.
				if (!imgUrl.contains(".jpg")) {
					imgUrl = "";
				}
			}
			String musicUrl = "";
			// Only the first media is checked; if its type starts with "audio", its source URL
			// becomes the music link.
			if (CheckUtils.isNoEmptyList(article.getMedias())) {
				Media media = article.getMedias().get(0);
				if (media.getType().startsWith("audio")) {
					musicUrl = media.getSource_url();
				}
			}
			String shareDescription = article.getSummary();
			String shareUrl = newsDetail.getArticle().getShare_url();
			ShareManager sm = new ShareManager(context);
			sm.doShare(position, shareTitle, shareDescription, shareUrl, imgUrl, type, musicUrl);
		}
	}
}
