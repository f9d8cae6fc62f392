/*
 * Shows a paged list of entries with pull-to-refresh in both directions, and a keyword search that
 * pages the same way. The type field picks which request a pull repeats. Each mode keeps its own
 * 1-based page counter: a pull down reloads page 1 and replaces the list, and a pull up asks for
 * the next page of 15 and appends it. Tapping search switches to search mode. Returning from the
 * add screen switches back to normal mode and reloads.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.FupinListAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.FupinListEntry;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.FupinManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.util.List;

public class FupinListActivity extends WorkBaseActivity {

	private PullToRefreshListView resultListView; // 查询列表
	private Button searchBtn; // 查询按钮
	private EditText searchInput; // 搜索输入框
	/**
	 * Page of the active keyword search; reset to 1 by doSearch.
	 */
	private int searchPage = 1;
	/**
	 * Page of the normal list; reset to 1 by getDataByWeb.
	 */
	private int listPage = 1;

	private FupinListAdapter listAdapter;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must come first, because the request callbacks use resultListView and
		// listAdapter.
		initViews();
		initData();
		getDataByFile();
		getDataByWeb();
	}

	@Override
	protected void back() {

	}

	@Override
	protected void next() {

	}

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(
				R.layout.fupin_search_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	public void initViews() {
		resultListView = (PullToRefreshListView) findViewById(R.id.work_searchlist);
		searchBtn = (Button) findViewById(R.id.work_searchbtn);
		searchInput = (EditText) findViewById(R.id.work_search_input);

		// BOTH turns on the pull-down header and the pull-up footer, which onRefresh tells apart
		// with isHeaderShown and isFooterShown.
		resultListView.setMode(PullToRefreshBase.Mode.BOTH);

		listAdapter = new FupinListAdapter(this);
		resultListView.setAdapter(listAdapter);
		setListener();
	}

	public void setListener() {
		resultListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (resultListView.isHeaderShown()) { // 下拉刷新
							if (type == NORMAL_TYPE) { // 正常查询
								getDataByWeb();
							} else if (type == SEARCH_TYPE) { // 搜索查询
								// The keyword is read from the box at pull time, so text edited
								// after the last search tap is what gets refreshed.
								String keyword = searchInput.getText().toString()
										.trim();
								doSearch(keyword);
							}
						} else if (resultListView.isFooterShown()) { // 上拉加载更多
							if (type == NORMAL_TYPE) { // 正常查询
								getMoreDataByWeb();
							} else if (type == SEARCH_TYPE) { // 搜索查询
								String keyword = searchInput.getText().toString()
										.trim();
								doMoreSearch(keyword);
							}
						}

					}
				});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Later pulls keep searching with the current input, until a return from the add
				// screen reloads the full list and sets type back to NORMAL_TYPE.
				type = SEARCH_TYPE;
				String keyword = searchInput.getText().toString().trim();
				// 拿到搜索内容的关键字，开始查询
				doSearch(keyword);
			}
		});
	}

	/**
	 * Values for type, which decides whether pulls repeat the normal list or the search.
	 */
	private final int NORMAL_TYPE = 0;
	private final int SEARCH_TYPE = 1;
	private int type = NORMAL_TYPE; // 正常查询

	public void initData() {

	}

	public void doSearch(String keyword) {
		// A new search always starts from page 1, however far the previous search had paged.
		searchPage = 1;

		// 开始搜索关键字
		FupinManager.getInstance().searchFupinObj(keyword,
				String.valueOf(searchPage), "15", new NetCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int tag, Object object, Result result) {
						// Every callback ends the refresh, so the pull indicator stops whether the
						// request came from a pull or from the search button.
						resultListView.onRefreshComplete();
						List<FupinListEntry> searchList = (List<FupinListEntry>) object;
						listAdapter.setList(searchList);
						// The adapter is set on the list again after its data is replaced.
						resultListView.setAdapter(listAdapter);
					}

					@Override
					public void onFailure(int tag, Throwable t, Result result) {
						// 没有搜索数据
						resultListView.onRefreshComplete();
						// A failed search empties the list rather than leaving the previous
						// results on screen.
						listAdapter.clearList();
						IntentUtils.displayMsg(R.string.no_data_notify_text,
								App.getInstance());
					}

					@Override
					public void onNetworkUnavailable(int tag) {
						// With no network the current list stays as it is.
						resultListView.onRefreshComplete();
						IntentUtils.displayMsg(R.string.no_net_tip,
								App.getInstance());
					}
				});
	}

	public void doMoreSearch(String keyword) {
		// The counter advances before the request. Both failure paths and an empty page step it
		// back, so the next pull asks for the same page again.
		searchPage++;
		// 第X页，每页有Y条
		FupinManager.getInstance().searchFupinObj(keyword,
				String.valueOf(searchPage), "15", new NetCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int tag, Object object, Result result) {
						resultListView.onRefreshComplete();

						List<FupinListEntry> resultList = (List<FupinListEntry>) object;
						// New results are appended in place to the adapter's current list.
						// Example: page 3 is shown, the pull asks for page 4, and an empty reply
						// sets the counter back to 3.
						if (CheckUtils.isNoEmptyList(resultList)) {
							List<FupinListEntry> tempList = listAdapter
									.getList();
							if (tempList != null) {
								tempList.addAll(resultList);
							}
							listAdapter.setList(tempList);
							listAdapter.notifyDataSetChanged();
						} else {
							searchPage = searchPage - 1;
						}
					}

					@Override
					public void onFailure(int tag, Throwable t, Result result) {
						// 数据没有更多，调用上一页
						IntentUtils.displayMsg(R.string.no_data_notify_text,
								App.getInstance());
						resultListView.onRefreshComplete();
						searchPage = searchPage - 1;
					}

					@Override
					public void onNetworkUnavailable(int tag) {
						resultListView.onRefreshComplete();
						IntentUtils.displayMsg(R.string.no_net_tip,
								App.getInstance());
						searchPage = searchPage - 1;
					}
				});
	}

	public void getDataByFile() {
	}

	/**
	 * 请求最新数据
	 */
	public void getDataByWeb() {
		// A pull down or a reload always restarts from the first page.
		listPage = 1;
		FupinManager.getInstance().getFupinListByWeb(
				String.valueOf(listPage), "15", new NetCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int tag, Object object, Result result) {
						resultListView.onRefreshComplete();
						List<FupinListEntry> fupinList = (List<FupinListEntry>) object;
						listAdapter.setList(fupinList);
						resultListView.setAdapter(listAdapter);
					}

					@Override
					public void onFailure(int tag, Throwable t, Result result) {
						resultListView.onRefreshComplete();
						listAdapter.clearList();
						IntentUtils.displayMsg(R.string.no_data_notify_text,
								App.getInstance());
					}

					@Override
					public void onNetworkUnavailable(int tag) {
						resultListView.onRefreshComplete();
						IntentUtils.displayMsg(R.string.no_net_tip,
								App.getInstance());
					}
				});
	}

	/**
	 * 获取更多数据
	 */
	public void getMoreDataByWeb() {
		// Advances before the request. An empty reply, a failure or no network each step it back,
		// so the next pull retries the same page.
		listPage++;
		FupinManager.getInstance().getFupinListByWeb(
				String.valueOf(listPage), "15", new NetCallBack() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int tag, Object object, Result result) {
						resultListView.onRefreshComplete();

						List<FupinListEntry> resultList = (List<FupinListEntry>) object;
						// A non-empty page is appended in place to the list the adapter already
						// holds, and then the list view is redrawn.
						if (CheckUtils.isNoEmptyList(resultList)) {
							List<FupinListEntry> tempList = listAdapter
									.getList();
							if (tempList != null) {
								tempList.addAll(resultList);
							}
							listAdapter.setList(tempList);
							listAdapter.notifyDataSetChanged();
						} else {
							listPage = listPage - 1;
						}

					}

					@Override
					public void onFailure(int tag, Throwable t, Result result) {
						resultListView.onRefreshComplete();
						IntentUtils.displayMsg(R.string.no_data_notify_text,
								App.getInstance());
						listPage = listPage - 1;
					}

					@Override
					public void onNetworkUnavailable(int tag) {
						resultListView.onRefreshComplete();
						IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
						listPage = listPage - 1;
					}
				});
	}

	@Override
	public void initTopTitle() {
		hideTitleView();
		showTopLayout();
		top_title.setText("扶贫对象");
		top_right.setText("增加");
		top_right.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
				null);
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FupinListActivity.this,
						FupinAddActivity.class);
				// Request code 0 is what onActivityResult checks to reload the list.
				startActivityForResult(intent, 0);
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code, including a cancelled add, triggers the reload.
		if (requestCode == 0) {
			type = NORMAL_TYPE; // the full list is shown again, and pulls page it
			getDataByFile();
			getDataByWeb();
		}
	}
}
