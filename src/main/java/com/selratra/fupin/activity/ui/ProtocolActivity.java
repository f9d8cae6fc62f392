/*
 * Shows the user agreement in a plain WebView with a default WebViewClient, so links open inside
 * it. The address passes through HttpBot.rewriteUrl before it is loaded.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selratra.fupin.http.HttpBot;

/**
 * 用户协议
 */
public class ProtocolActivity extends MActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("用户协议");
		hideNextBtn();
		// webView is assigned only in getCenterView, which must already have run when this line
		// executes.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(HttpBot.rewriteUrl("http://ucenter.example:8181/allucenter/api/v1/10_2016_03_03/user/agreement"));
	}

	@Override
	protected View getCenterView() {
		webView = new WebView(this);
		return webView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
