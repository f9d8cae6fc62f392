/*
 * Builds a FrameLayout holding a WebView and a hidden, centred "no content" text.
 * RecommendController, started in onCreate, reaches both through getWebView and getNullView,
 * either to load the recommendation page or to show the empty tip.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selratra.fupin.activity.controller.RecommendController;

/**
 * 应用推荐：RecommendController取推荐地址，在网页中打开；没有网络时显示空提示
 */
public class RecommendActivity extends MActivity {

	private WebView webView;
	private TextView nullView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("应用推荐");
		hideNextBtn();
		new RecommendController(this).getData();
	}

	@Override
	protected View getCenterView() {
		FrameLayout layout = new FrameLayout(this);
		webView = new WebView(this);
		// The default WebViewClient keeps navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		nullView = new TextView(this);
		nullView.setText("暂无推荐内容");
		// Stays hidden until the controller shows it. It is added after the WebView, so it draws
		// on top.
		nullView.setVisibility(View.GONE);
		layout.addView(nullView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return layout;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	public WebView getWebView() {
		return webView;
	}

	public View getNullView() {
		return nullView;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
