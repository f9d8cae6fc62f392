/*
 * Hosts a NewsFragment that receives this activity's extras as its arguments, shows the name extra
 * as the title, and triggers the fragment's first refresh after a short delay.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.fragment.NewsFragment;

/**
 * 栏目新闻列表(菜单类型article/subject/imgs/link)：标题为extra "name"，
 * 列表为以全部extras为参数的NewsFragment。返回键直接关闭(不需要按两次退出)
 */
public class ListActivity extends LeftActivity {

	private NewsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView titleView = (TextView) findViewById(R.id.title);
		String name = getIntent().getStringExtra("name");
		titleView.setText(name == null ? "" : name);

		fragment = new NewsFragment();
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment goes into the news_fragment container of the layout returned by
		// getCenterView.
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
	public int getCenterView() {
		// This layout has to contain the title view and the news_fragment container that onCreate
		// looks up.
		return R.layout.activity_news;
	}
}
