/*
 * Shows one of two task lists, sent or received, chosen by the "type" argument, in a
 * pull-to-refresh list that reacts to both header and footer pulls. When the activity is created,
 * it first fills the adapter with the cached page 1 and then asks the web for page 1 with 15
 * items. Pulling the header repeats that web refresh, and pulling the footer appends the next
 * page. Each web page that loads is saved back through WorkManager under its page number, and
 * pageNo tracks the last page held in the list. A type that matches neither constant makes no
 * request.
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

public class TaskFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private WorkTaskAdapter adapter;

	private String userId, udid, key, type, pDir;

	private PullToRefreshListView listView;

	private int pageNo = 1;

	/**
	 * These are the values expected in the "type" argument. The same strings decide which
	 * WorkManager methods are called.
	 */
	public static final String SEND_FRAGMENT = "send_fragment";

	public static final String RECEIVE_FRAGMENT = "receive_fragment";

	/**
	 * type starts empty, so every constant comparison is false until onCreateView reads the
	 * argument.
	 */
	public TaskFragment() {
		type = "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getArguments() must return a bundle; a fragment created without arguments throws
		// NullPointerException here.
		type = getArguments().getString("type");
		View view = View.inflate(getActivity(), R.layout.worktask_fragment,
				null);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.worktask_listview);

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
		// The adapter field outlives the view, so a recreated view gets the same adapter and its
		// list instead of a new one.
		if (adapter == null) {
			adapter = new WorkTaskAdapter(getActivity(), type);
			listView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
		}

		// The cached page is shown first and then replaced by the web result, since both callbacks
		// call setList.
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
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getpDir() {
		return pDir;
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
				// The cache callback receives an untyped object that is cast to a task list. On
				// failure, the adapter keeps whatever it already held.
				List<Task> taskList = (List<Task>) object;
				adapter.setList(taskList);
			}

			@Override
			public void onFailure() {

			}
		};

		if (SEND_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getSendTaskListByFile("1", fileCallBack);
		} else if (RECEIVE_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getReceiveTaskListByFile("1",
					fileCallBack);
		}
	}

	public void getRefreshData() {
		NetCallBack netCallBack = new NetCallBack() {

			@Override
			public void onSuccess(int tag, Object object, Result r) {
				// Each callback calls onRefreshComplete first, so the pull indicator stops
				// whatever the outcome.
				listView.onRefreshComplete();
				List<Task> taskList = (List<Task>) object;
				adapter.setList(taskList);
				// the list now holds only the first page again
				pageNo = 1;
				if (SEND_FRAGMENT.equals(type)) {
					// Only page 1 is saved on refresh, and that is the page getDataByFile reads at
					// startup.
					WorkManager.getInstance().saveSendTaskList(taskList, "1");
				} else if (RECEIVE_FRAGMENT.equals(type)) {
					WorkManager.getInstance()
							.saveReceiveTaskList(taskList, "1");
				}
			}

			@Override
			public void onFailure(int tag, Throwable t, Result r) {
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
			// The page number "1" and the page size "15" are passed as strings.
			WorkManager.getInstance().getSendTaskListByWeb("1", "15",
					netCallBack);
		} else if (RECEIVE_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getReceiveTaskListByWeb("1", "15",
					netCallBack);
		}
	}

	public void getMoreData() {
		// pageNo is raised before the request so that a success saves under the page just fetched.
		// Failures and an empty page lower it again, so the next pull retries that page (e.g.
		// 2 -> 3, failure -> 2).
		pageNo++;
		NetCallBack netCallBack = new NetCallBack() {

			@Override
			public void onSuccess(int tag, Object object, Result r) {
				listView.onRefreshComplete();
				List<Task> taskList = (List<Task>) object;
				// An empty page leaves the list unchanged and saves nothing.
				if (CheckUtils.isNoEmptyList(taskList)) {
					// When the adapter already holds a list, the new page is appended to that same
					// list object, so earlier pages stay in place. setList and
					// notifyDataSetChanged then redraw the list.
					List<Task> tempList = adapter.getList();
					if (tempList != null) {
						tempList.addAll(taskList);
					} else {
						tempList = taskList;
					}
					adapter.setList(tempList);
					adapter.notifyDataSetChanged();

					if (SEND_FRAGMENT.equals(type)) {
						WorkManager.getInstance().saveSendTaskList(taskList,
								String.valueOf(pageNo));
					} else if (RECEIVE_FRAGMENT.equals(type)) {
						WorkManager.getInstance().saveReceiveTaskList(taskList,
								String.valueOf(pageNo));
					}
				} else {
					pageNo = pageNo - 1;
				}
			}

			@Override
			public void onFailure(int tag, Throwable t, Result r) {
				listView.onRefreshComplete();
				pageNo = pageNo - 1;
				IntentUtils.displayMsg(R.string.no_data_notify_text,
						App.getInstance());
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				listView.onRefreshComplete();
				pageNo = pageNo - 1;
				IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
			}
		};

		if (SEND_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getSendTaskListByWeb(
					String.valueOf(pageNo), "15", netCallBack);
		} else if (RECEIVE_FRAGMENT.equals(type)) {
			WorkManager.getInstance().getReceiveTaskListByWeb(
					String.valueOf(pageNo), "15", netCallBack);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = "" + System.currentTimeMillis();

		// Which end was pulled decides the action: the header reloads page 1 and the footer
		// fetches the next page.
		if (listView.isHeaderShown()) {
			getRefreshData();
		} else if (listView.isFooterShown()) {
			getMoreData();
		}
	}

}
