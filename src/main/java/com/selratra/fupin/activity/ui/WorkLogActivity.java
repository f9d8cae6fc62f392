/*
 * Lists work logs fifteen at a time in a pull-to-refresh list. Each onResume and each pull-down
 * asks WorkManager for page 1 and replaces the adapter's list; each pull-up asks for the next
 * page, appends it and saves that page through WorkManager. pageNo holds the last page shown and
 * is rolled back whenever a next-page request fails or returns nothing. The title's right button
 * opens AddWorkLogActivity, and returning from it triggers onResume, which reloads page 1.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.WorkLogAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Log;
import com.selratra.fupin.http.FileCallBack;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkLogActivity extends WorkBaseActivity {
	/**
	 * 下拉刷新列表
	 */
	private PullToRefreshListView listView;

	/**
	 * 工作日志列表Adapter
	 */
	private WorkLogAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	protected void onResume() {

		super.onResume();
		getDataByWeb();
	}

	@Override
	public void initTopTitle() {
		showTopLayout();
		setTopTitle("工作日志");
		top_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WorkLogActivity.this, AddWorkLogActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 覆写返回键
	 */
	protected void back() {

	}

	/**
	 * 覆写前进键
	 */
	protected void next() {

	}

	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.single_listview_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	/**
	 * 初始化组件
	 */
	public void initViews() {
		hideTitleView();
		listView = (PullToRefreshListView) findViewById(R.id.lv_allmessage);
		listView.setOnRefreshListener(mRefreshListener);

		adapter = new WorkLogAdapter(this);
		listView.setAdapter(adapter);
		// BOTH enables pull-down and pull-up; mRefreshListener tells them apart by which indicator
		// is shown.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void getDataByFile() {
		// Reads a stored first page instead of the network and replaces the list with it; the cast
		// assumes the callback delivers an ArrayList of Log.
		WorkManager.getInstance().getWorkLogListByFile("1", new FileCallBack() {

			@Override
			public void onSuccess(Object object) {
				ArrayList<Log> list = (ArrayList<Log>) object;
				adapter.setList(list);
			}

			@Override
			public void onFailure() {
			}
		});
	}

	private int pageNo = 1;

	public void getDataByWeb() {
		try {

			// Reset before the request, so the next pull-up asks for page 2.
			pageNo = 1;
			WorkManager.getInstance().getWorkLogListByWeb("1", "15", new NetCallBack() {

				@Override
				public void onSuccess(int tag, Object object, com.selratra.fupin.entry.Result result) {
					// Every outcome ends the refresh indicator; on success the whole list is
					// replaced with page 1.
					listView.onRefreshComplete();
					List<Log> list = (List<Log>) object;

					adapter.setList(list);
				}

				@Override
				public void onFailure(int tag, Throwable throwable, com.selratra.fupin.entry.Result result) {
					listView.onRefreshComplete();
					IntentUtils.displayMsg(R.string.no_data_notify_text, App.getInstance());
				}

				@Override
				public void onNetworkUnavailable(int tag) {
					listView.onRefreshComplete();
					IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表下拉刷新监听事件
	 */
	PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (listView.isHeaderShown()) {
				getDataByWeb();
			} else if (listView.isFooterShown()) {
				getMoreDataByWeb();
			}
		}
	};

	public void getMoreDataByWeb() {
		try {
			// Incremented before the request so the callback knows which page it got; for example
			// 2 becomes 3, and goes back to 2 if page 3 is empty or fails, so the next pull-up
			// asks for page 3 again.
			pageNo = pageNo + 1;
			WorkManager.getInstance().getWorkLogListByWeb(String.valueOf(pageNo), "15", new NetCallBack() {

				@Override
				public void onSuccess(int tag, Object object, com.selratra.fupin.entry.Result result) {
					listView.onRefreshComplete();
					List<Log> list = (List<Log>) object;
					if (CheckUtils.isNoEmptyList(list)) {
						// 获取列表
						List<Log> all = adapter.getList();
						// New items are appended to the adapter's existing list; if it has none,
						// setList receives null.
						if (all != null) {
							all.addAll(list);
						}
						// The merged list is set back, and only the newly fetched page is saved,
						// under its page number.
						adapter.setList(all);
						adapter.notifyDataSetChanged();
						// 保存到文件中去
						WorkManager.getInstance().saveWorkLogList(list, String.valueOf(pageNo));
					} else {
						pageNo = pageNo - 1;
					}
				}

				@Override
				public void onFailure(int tag, Throwable throwable, com.selratra.fupin.entry.Result result) {
					listView.onRefreshComplete();
					pageNo = pageNo - 1;
					IntentUtils.displayMsg(R.string.no_data_notify_text, App.getInstance());
				}

				@Override
				public void onNetworkUnavailable(int tag) {
					listView.onRefreshComplete();
					pageNo = pageNo - 1;
					IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
