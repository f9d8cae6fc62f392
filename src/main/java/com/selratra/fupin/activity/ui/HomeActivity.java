/*
 * Shows a channel's news pages in a ViewPager, with the pager, adapter and tab navigation taken
 * from a HomeAct. The channel comes from the intent, or from the App's first channel when none is
 * passed. A NewsInfoChannelController loads the channel's data. Selecting a page moves the
 * navigation tab and refreshes that page's list, and the first page is refreshed one second after
 * creation. Returning from NewsChannelActivity with RESULT_OK clears the App's news interval map
 * and reloads.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.HomeAct;
import com.selratra.fupin.activity.adapter.MyPagerAdapter;
import com.selratra.fupin.activity.controller.NewsInfoChannelController;
import com.selratra.fupin.activity.fragment.BaseFragment;
import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.activity.widget.SlideNavigationView;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.HashMap;

public class HomeActivity extends LeftActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private MyPagerAdapter mAdapter;
	private ViewPager pager;
	private NewsInfoChannelController channelController;

	/**
	 * Static, so other code can see whether this screen is paused; onResume clears it and onPause
	 * sets it.
	 */
	public static boolean isPause = false;
	public static String CHANNEL = "channel";
	public static final int PAGE_START = 1;
	public static final int PAGE_LENGTH = 3;
	public static final int BLANK_LOAD_TIME = 3 * 1000;
	public static final int DELAY_LOAD_TIME = 1 * 1000;

	private SlideNavigationView navigationView;
	private HomeAct homeAct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		channel = (TopChannel) getIntent().getSerializableExtra(CHANNEL);
		if (channel == null) {
			channel = App.getInstance().getFirstChannel();
		}
		homeAct = new HomeAct(this);
		// Must run after homeAct is built, since it reads views from it, and before getData, which
		// does nothing while channelController is null.
		initViews();
		initTitleView();
		getData();
		setListener();
		// 延迟刷新第一个界面
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the adapter has no fragments yet when this fires, refreshData returns without
				// doing anything.
				refreshData(0);
			}
		}, DELAY_LOAD_TIME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	private void initTitleView() {
		tvTitle = (TextView) findViewById(R.id.title);
		if (channel != null)
			tvTitle.setText(channel.getName());
	}

	private void initViews() {
		pager = homeAct.getPager();
		mAdapter = homeAct.getmAdapter();
		pager.setAdapter(mAdapter);
		navigationView = homeAct.getNavigationView();
		navigationView.setPager(pager);
		if(channelController==null){
			channelController = new NewsInfoChannelController(homeAct);
		}
	}

	/**
	 * 判断频道的保存时间是否超过六小时
	 */
	public boolean isOverDeadline() {
		// Reads the start time saved under "top", or 0 if none was stored, and lets CheckUtils
		// compare it against the "six_hour" limit.
		long startTime = PreferenceUtils.getLongPreference("top", 0,this);
		return CheckUtils.isTimeOut(startTime, "six_hour");
	}

	private void setListener() {
		pager.setOnPageChangeListener(this);// 用于页面标志的变化
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		navigationView.changeTab(position);
		refreshData(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 2048 is the request code used when opening NewsChannelActivity from the add button.
			if (requestCode == 2048) {// 修改了标签，时间缓存置空，重新装载
				App.getInstance().setNewsInterval(new HashMap<>());
				getData();
				refreshData(0);// 刷新第一个页面
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		if (channelController != null && channel != null) {
			// Stores the channel id in the App, then asks the controller to load that channel.
			App.getInstance().setNewsId(channel.getId());
			channelController.getData(channel.getId());
		}
	}

	/**
	 * 刷新指定位置的列表页面
	 * @param position
	 */
	public void refreshData(int position) {
		if(mAdapter.getFragments().size()==0){
			return;
		}
		// The position must be a valid index into the adapter's fragment list; only
		// BaseListFragment pages are refreshed, and other fragment types are skipped.
		BaseFragment baseFragment = mAdapter.getFragments().get(position);
		if (baseFragment instanceof BaseListFragment) {
			((BaseListFragment) baseFragment).refreshData();
		}
	}

	@Override
	public void onClick(View v) {
		// The parent handles its own ids first; this switch only adds the add button.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.add:
			intent = new Intent(this, NewsChannelActivity.class);
			intent.putExtra("parent_id", channel.getId());
			startActivityForResult(intent, 2048);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}
	}

	@Override
	public int getCenterView() {
		return R.layout.main;
	}

}
