/*
 * Binds ZhengWuAdapter to the list of ZhengWuDaTingActivity and reads the screen's key, tagId and
 * path_dir extras once, at construction. The getters expose the list, the adapter and these values
 * to the code that loads the hall's data.
 */
package com.selratra.fupin.activity.act;

import android.content.Intent;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.ZhengWuAdapter;
import com.selratra.fupin.activity.ui.ZhengWuDaTingActivity;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;

/**
 * 政务大厅的列表控件和参数(tagId、key、path_dir取自页面的extras)
 */
public class ZhengWuDaTingAct {

	private ZhengWuDaTingActivity context;
	private PullToRefreshListView mListView;
	private ZhengWuAdapter adapter;

	private String key;
	private String tagId;
	/**
	 * Value of the "path_dir" extra.
	 */
	private String pDir;

	/**
	 * The activity's content view must already be set, since the list is looked up here.
	 */
	public ZhengWuDaTingAct(ZhengWuDaTingActivity context) {
		this.context = context;
		mListView = (PullToRefreshListView) context.findViewById(R.id.lv_allmessage);
		adapter = new ZhengWuAdapter(context);
		mListView.setAdapter(adapter);

		// The extras are read only once; an extra that is absent leaves its field null, and later
		// changes to the intent are not seen.
		Intent intent = context.getIntent();
		key = intent.getStringExtra("key");
		tagId = intent.getStringExtra("tagId");
		pDir = intent.getStringExtra("path_dir");
	}

	public ZhengWuDaTingActivity getContext() {
		return context;
	}

	public PullToRefreshListView getmListView() {
		return mListView;
	}

	public ZhengWuAdapter getAdapter() {
		return adapter;
	}

	public String getKey() {
		return key;
	}

	public String getTagId() {
		return tagId;
	}

	public String getpDir() {
		return pDir;
	}
}
