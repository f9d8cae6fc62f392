/*
 * Shows the user's messages in a list that can be pulled at both ends, 15 per page from
 * WorkManager.getMessageListByWeb. Pulling the header reloads page 1 and replaces the list;
 * pulling the footer fetches the next page and appends it, with pageNo, shared by both, holding
 * the last page asked for. onCreate loads page 1 right after setting up the list. Every callback
 * calls onRefreshComplete, so the pull indicator stops whatever the outcome.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.AllMessageAdapter;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.WorkListEntry;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.util.ArrayList;

public class AllMessageActivity extends MActivity {
	private PullToRefreshListView listView;
	private AllMessageAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getDataByFile();
		getDataByWeb();
	}
	
	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
		
	}
	
	@Override
	protected View getCenterView() {
		return LayoutInflater.from(this).inflate(R.layout.single_listview_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}
	
	public void initViews(){
		setTitle("我的消息");
		listView = (PullToRefreshListView)findViewById(R.id.lv_allmessage);
		adapter = new AllMessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With mode BOTH, the end that was pulled decides between a reload and an append.
				if (listView.isHeaderShown()) {
					getDataByWeb();
				} else if (listView.isFooterShown()) {
					getMoreDataByWeb();
				}
			}
		});
	}
	
	/**
	 * Does nothing; onCreate still calls it before the web load.
	 */
	public void getDataByFile(){
		
	}
	
	private int pageNo = 1;

	/** 第1页(服务器把列出的消息记为已读) */
	public void getDataByWeb(){
		pageNo = 1;
		WorkManager.getInstance().getMessageListByWeb("1", "15", new NetCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object object, Result result) {
				listView.onRefreshComplete();
				// The whole list is replaced by page 1; on failure or no network the list already
				// shown stays.
				adapter.setList((ArrayList<WorkListEntry>) object);
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
				listView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_data_notify_text, App.getInstance());
			}

			@Override
			public void onNetworkUnavailable(int tag) {
				listView.onRefreshComplete();
				IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
			}
		});
	}

	/** 下一页接在后面，失败时页码退回 */
	public void getMoreDataByWeb(){
		// E.g. pageNo 3 requests page "4"; a failure or no network puts it back to 3, while an
		// empty page 4 leaves it at 4 and the list unchanged.
		pageNo = pageNo + 1;
		WorkManager.getInstance().getMessageListByWeb(String.valueOf(pageNo), "15", new NetCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int tag, Object object, Result result) {
				listView.onRefreshComplete();
				ArrayList<WorkListEntry> list = (ArrayList<WorkListEntry>) object;
				if (CheckUtils.isNoEmptyList(list)) {
					// When the adapter already has a list, the new page is added onto that object;
					// otherwise the page itself becomes the list. setList then hands it to the
					// adapter in both cases.
					ArrayList<WorkListEntry> all = adapter.getList();
					if (all != null) {
						all.addAll(list);
					} else {
						all = list;
					}
					adapter.setList(all);
				}
			}

			@Override
			public void onFailure(int tag, Throwable t, Result result) {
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
	}
}
