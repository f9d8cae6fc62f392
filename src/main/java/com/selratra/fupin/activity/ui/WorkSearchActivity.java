/*
 * Runs a paged search through WorkManager and shows the hits in a pull-to-refresh list backed by
 * WorkSearchAdapter. doSearch always restarts from page 1 and replaces the list, while
 * doMoreSearch advances page and appends; both share the searchId, param and page fields. param
 * comes from the launching intent and is later replaced by the search box text, while searchId
 * comes only from the intent. Every callback ends the pull animation first, so no outcome leaves
 * the list stuck refreshing.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.WorkSearchAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.SearchResult;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.util.List;

/**
 * 工作搜索：按类型(extra "searchId" 1..5)和关键字(extra "param")搜索，每页15条，
 * 下拉重新搜第1页，上拉加载下一页；搜索框可改关键字再搜(类型不变)
 */
public class WorkSearchActivity extends WorkBaseActivity {

	private PullToRefreshListView resultListView; // 结果列表
	private Button searchBtn; // 搜索按钮
	private EditText searchInput; // 搜索输入框
	private WorkSearchAdapter listAdapter;

	private String searchId;
	private String param;
	/**
	 * The page last requested. It starts at 1 and is decremented again when a next-page request
	 * fails.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			searchId = bundle.getString("searchId");
			param = bundle.getString("param");
		}
		// A missing keyword becomes an empty string, so the search box and the first request get
		// text instead of null.
		if (param == null) {
			param = "";
		}
		// The views must exist before doSearch runs, because its callbacks use resultListView and
		// listAdapter.
		initViews();
		doSearch();
	}

	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.fupin_search_layout, null);
	}

	private void initViews() {
		resultListView = (PullToRefreshListView) findViewById(R.id.work_searchlist);
		searchBtn = (Button) findViewById(R.id.work_searchbtn);
		searchInput = (EditText) findViewById(R.id.work_search_input);
		searchInput.setText(param);

		resultListView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new WorkSearchAdapter(this);
		resultListView.setAdapter(listAdapter);
		resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (resultListView.isHeaderShown()) { // 下拉刷新
					doSearch();
				} else if (resultListView.isFooterShown()) { // 上拉加载更多
					doMoreSearch();
				}
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the keyword is taken from the box; the type from the intent is kept for
				// every later search.
				param = searchInput.getText().toString().trim();
				doSearch();
			}
		});
	}

	/** 搜索第1页 */
	private void doSearch() {
		page = 1;
		WorkManager.getInstance().getSearchListByWeb(searchId, param, String.valueOf(page), "15", new NetCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object object, Result result) {
				resultListView.onRefreshComplete();
				// The new page replaces the whole list; setting the adapter again redraws the list
				// from its first row.
				listAdapter.setList((List<SearchResult>) object);
				resultListView.setAdapter(listAdapter);
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
				resultListView.onRefreshComplete();
				// A failed fresh search empties the list so results from the previous keyword are
				// not left on screen. A lost network keeps them.
				listAdapter.clearList();
				IntentUtils.displayMsg(R.string.no_data_notify_text, App.getInstance());
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				resultListView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
			}
		});
	}

	/** 加载下一页，失败时页码退回 */
	private void doMoreSearch() {
		page++;
		WorkManager.getInstance().getSearchListByWeb(searchId, param, String.valueOf(page), "15", new NetCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object object, Result result) {
				resultListView.onRefreshComplete();
				List<SearchResult> resultList = (List<SearchResult>) object;
				// A null or empty page leaves the list as it is, and page stays advanced.
				if (CheckUtils.isNoEmptyList(resultList)) {
					List<SearchResult> tempList = listAdapter.getList();
					if (tempList != null) {
						// Appends to the adapter's own list in place. When the adapter has no list
						// yet, the received page becomes the list. For example, 15 rows shown plus
						// a page of 15 gives 30 rows.
						tempList.addAll(resultList);
					} else {
						tempList = resultList;
					}
					listAdapter.setList(tempList);
					listAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
				resultListView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_data_notify_text, App.getInstance());
				// Rolling back makes a retry request the same page. A failed request for page 3
				// returns page to 2, so the next pull up asks for page 3 again.
				page = page - 1;
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				resultListView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
				page = page - 1;
			}
		});
	}

	@Override
	public void initTopTitle() {
		// The search screen hides the usual title view and uses the top layout instead, with no
		// right-hand button.
		hideTitleView();
		showTopLayout();
		top_title.setText("搜索结果");
		hideTopRight();
	}
}
