/*
 * Keeps the pull-to-refresh list, its adapter and the current page number for WoDeActivity; the
 * constructor binds the adapter to the list once.
 */
package com.selratra.fupin.activity.act;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.WoDeAdapter;
import com.selratra.fupin.activity.ui.WoDeActivity;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;

/**
 * 我的提问的列表控件和当前页码(从1开始)
 */
public class WoDeAct {

	private WoDeActivity context;
	private PullToRefreshListView mListView;
	private WoDeAdapter adapter;
	/**
	 * Starts at 1; the owning screen moves it forward or resets it through setPageNum.
	 */
	private int pageNum = 1;

	public WoDeAct(WoDeActivity context) {
		this.context = context;
		// The activity's content view must already be set, or findViewById returns null here.
		mListView = (PullToRefreshListView) context.findViewById(R.id.lv_allmessage);
		// tagId交给详情页，用于问政评论
		adapter = new WoDeAdapter(context, context.getIntent().getStringExtra("tagId"));
		// The adapter is bound once; later data changes go through getAdapter.
		mListView.setAdapter(adapter);
	}

	public WoDeActivity getContext() {
		return context;
	}

	public PullToRefreshListView getmListView() {
		return mListView;
	}

	public WoDeAdapter getAdapter() {
		return adapter;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
