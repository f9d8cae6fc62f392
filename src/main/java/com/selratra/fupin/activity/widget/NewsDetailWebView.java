/*
 * A WebView subclass with only a context constructor, so it cannot be inflated from XML layouts.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that shows a detail page; it is created in code and added to the detail layout.
 */
public class NewsDetailWebView extends WebView {

	public NewsDetailWebView(Context context) {
		super(context);
	}
}
