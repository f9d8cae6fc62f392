/*
 * Maps a size level to a WebView text zoom percentage; out-of-range levels fall back to level 1,
 * so a level of 7 gives 100.
 */
package com.selratra.fupin.http;

import android.webkit.WebView;

/**
 * 详情页WebView的字号设置
 */
public class HtmlUtils {

	/** 字号档位 0小 1中(默认) 2大 3特大 对应的缩放百分比 */
	private static final int[] TEXT_ZOOMS = { 85, 100, 115, 130 };

	public static void setTextSize(WebView webView, int size) {
		if (webView == null) {
			return;
		}
		if (size < 0 || size >= TEXT_ZOOMS.length) {
			size = 1;
		}
		webView.getSettings().setTextZoom(TEXT_ZOOMS[size]);
	}
}
