/*
 * Hosts a NewsFragment titled by extra "name", or left blank. The fragment is added to
 * R.id.news_fragment, and refreshData is called 500 ms later through a Handler on the main thread.
 * The next button is hidden and back simply finishes.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.NewsFragment;

/**
 * 二级新闻列表(专题、栏目)：标题为extra "name"，列表为以全部extras为参数的NewsFragment
 */
public class NewsSecondaryActivity extends MActivity {

	private NewsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		setTitle(name == null ? "" : name);
		hideNextBtn();

		fragment = new NewsFragment();
		// Every extra, including "name", is passed unchanged to the fragment as its arguments.
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.news_fragment, fragment);
		ft.commit();
		// commit是异步的，等fragment加上后再刷新
		new Handler().postDelayed(new Runnable() {
			public void run() {
				fragment.refreshData();
			}
		}, 500);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_news, null);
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
