/*
 * Tells PullToRefreshLayout whether the page sits at its top or bottom edge, and can nudge the
 * view down after a load.
 */
package com.selratra.fupin.activity.widget.pulltorefreshwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that PullToRefreshLayout can pull at the top of its page and at the bottom.
 */
public class PullableWebView extends WebView implements Pullable {

	public PullableWebView(Context context) {
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// Content height times scale gives the page height in pixels; with 1000 × 2 and an 800 px
		// view, pull-up is allowed once scrollY reaches 1200.
		return getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight();
	}

	/**
	 * Brings the page appended by a load-more into view: once the page has taken the new
	 * content, scrolls down by a third of the view height.
	 */
	public void scrollToPx() {
		post(new Runnable() {
			@Override
			public void run() {
				scrollBy(0, getHeight() / 3);
			}
		});
	}
}
