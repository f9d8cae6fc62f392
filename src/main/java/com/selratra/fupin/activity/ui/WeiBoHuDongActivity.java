package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 微博互动栏目(extra "name"为标题)。这个栏目没有数据接口，只显示提示
 */
public class WeiBoHuDongActivity extends MActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setTitle(name == null ? "微博互动" : name);
		hideNextBtn();
	}

	@Override
	protected View getCenterView() {
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText("暂无内容");
		return textView;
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
