/*
 * Shows a pull-to-refresh list of notice tasks, either sent or received as chosen by the "type"
 * argument. When the activity is created it first fills the adapter from the cached page "1"
 * through WorkManager, then requests page 1 from the web. Pulling down repeats that web request
 * and pulling up appends the next page. The pageNo field is shared by both web paths: refresh sets
 * it to 1 and load-more advances it, and each saves its fetched page to the cache under that page
 * number. A type that matches neither constant issues no request at all.
 */
package com.selratra.fupin.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.WorkTaskAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.Task;
import com.selratra.fupin.http.FileCallBack;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.util.List;

public class NoticeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

	private String key;

	private String pDir;

	public static final String SEND_FRAGMENT = "send_fragment";

	public static final String RECEIVE_FRAGMENT = "receive_fragment";

	private PullToRefreshListView listView;

	private WorkTaskAdapter adapter;

	/**
	 * Page number of the most recent web load; getMoreData raises it before sending and lowers it
	 * again if nothing arrives, so between request and callback it holds the page in flight.
	 */
	private int pageNo = 1;

	private String userId;

	private String udid;

	private String type = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read before anything else because every later load picks its WorkManager call by
		// comparing this value with SEND_FRAGMENT and RECEIVE_FRAGMENT; the fragment must have
		// been given arguments or getArguments() returns null here.
		type = getArguments().getString("type");
		if (SEND_FRAGMENT.equals(type)) {

		} else if (RECEIVE_FRAGMENT.equals(type)) {

		}
		View view = View.inflate(getActivity(), R.layout.worktask_fragment,
				null);
		listView = (PullToRefreshListView) view
				.findViewById(R.id.worktask_listview);
		// Mode BOTH enables both the pull-down header and the pull-up footer; onRefresh tells them
		// apart by checking which one is shown.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);

		return view;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter outlives the view, so on a recreated view it is attached to the new list
		// rather than rebuilt, keeping its current items.
		if (adapter == null) {
			adapter = new WorkTaskAdapter(getActivity(), type);
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
		}
		// The cached page is requested first so stored items can appear before the web request,
		// issued next, replaces them through adapter.setList.
		getDataByFile();
		getRefreshData();

	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void getData() {

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView() is null before onCreateView has run or after the view is destroyed, so
		// visibility is changed only while a view exists.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public String getKey() {
		return this.key;
	}

	@Override
	public String getpDir() {
		return this.pDir;
	}

	public PullToRefreshListView getmListView() {
		return listView;
	}

	public WorkTaskAdapter getAdapter() {
		return adapter;
	}

	public void getDataByFile() {
		FileCallBack fileCallBack = new FileCallBack() {
			@Override
			public void onSuccess(Object object) {
				// Only cached page "1" is read here; later pages that getMoreData saved are not
				// loaded, so the list starts with just the first page.
				List<Task> taskList = (List<Task>) object;
				adapter.setList(taskList);
			}

			@Override
			public void onFailure() {

			}
		};
		if (SEND_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getSendNoticeListByFile("1", fileCallBack);
		} else if (RECEIVE_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getReceiveNoticeListByFile("1",
					fileCallBack);
		}

	}

	/**
	 * Always asks for page "1" with 15 items per page. On success it overwrites the cached page
	 * "1", and the next load-more asks for page 2 again.
	 */
	public void getRefreshData() {
		NetCallBack netCallBack = new NetCallBack() {

			@Override
			public void onSuccess(int tag, Object object, Result result) {
				// The refresh indicator is stopped in every callback; otherwise the header would
				// stay in its loading state.
				listView.onRefreshComplete();
				List<Task> taskList = (List<Task>) object;
				adapter.setList(taskList);
				// pageNo is reset only on success, so a failed refresh leaves it unchanged and
				// load-more carries on from the page it had reached.
				pageNo = 1;
				if (SEND_FRAGMENT.equals(type)) {
					WorkManager.getInstance()
							.saveSendNoticeList(taskList, "1");
				} else if (RECEIVE_FRAGMENT.equals(type)) {
					WorkManager.getInstance().saveReceiveNoticeList(taskList,
							"1");
				}
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				listView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_data_notify_text,
						App.getInstance());
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				listView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
			}
		};
		if (SEND_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getSendNoticeListByWeb("1", "15",
					netCallBack);
		} else if (RECEIVE_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getReceiveNoticeListByWeb("1", "15",
					netCallBack);
		}
	}

	public void getMoreData() {
		// The page number advances before the request. Both failure callbacks and an empty page
		// step it back, so the next pull asks for the same page again. For example, a failure on
		// page 3 returns pageNo to 2.
		pageNo++;
		NetCallBack netCallBack = new NetCallBack() {
			@Override
			public void onSuccess(int tag, Object object, Result result) {
				listView.onRefreshComplete();
				List<Task> taskList = (List<Task>) object;
				if (CheckUtils.isNoEmptyList(taskList)) {
					// New items are appended in place to the adapter's current list; if the
					// adapter has no list yet, the fetched list becomes it.
					List<Task> tempList = adapter.getList();
					if (tempList != null) {
						tempList.addAll(taskList);
					} else {
						tempList = taskList;
					}
					adapter.setList(tempList);
					adapter.notifyDataSetChanged();
					// Only the new page is cached, keyed by its own number, e.g. the third page is
					// saved as "3".
					if (SEND_FRAGMENT.equals(type)) {
						WorkManager.getInstance().saveSendNoticeList(taskList,
								String.valueOf(pageNo));
					} else if (RECEIVE_FRAGMENT.equals(type)) {
						WorkManager.getInstance().saveReceiveNoticeList(
								taskList, String.valueOf(pageNo));
					}
				} else {
					pageNo--;
				}
			}

			@Override
			public void onFailure(int tag, Throwable error, Result result) {
				IntentUtils.displayMsg(R.string.no_data_notify_text,
						App.getInstance());
				listView.onRefreshComplete();
				pageNo--;
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				listView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
				pageNo--;
			}

		};
		if (SEND_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getSendNoticeListByWeb(
					String.valueOf(pageNo), "15", netCallBack);
		} else if (RECEIVE_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getReceiveNoticeListByWeb(
					String.valueOf(pageNo), "15", netCallBack);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		String label = "" + System.currentTimeMillis();

		// The header shows for a pull-down and the footer for a pull-up; if neither is shown,
		// nothing is loaded.
		if (listView.isHeaderShown()) {
			getRefreshData();
		} else if (listView.isFooterShown()) {
			// 上拉加载更多
			getMoreData();
		}
	}
}
