package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.AllMessageAdapter;

/**
 * Pull-to-refresh list screen. onCreate loads data from file and then from the web.
 */
public class AllMessageActivity extends MActivity {
	private PullToRefreshListView listView;
	private AllMessageAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so that listView is bound before either data load runs.
		initViews();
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
		View centerView = LayoutInflater.from(this).inflate(R.layout.single_listview_layout, null);
		return centerView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}
	
	public void initViews(){
		listView = (PullToRefreshListView)findViewById(R.id.lv_allmessage);
		listView.setAdapter(adapter);
	}
	
	public void getDataByFile(){
		
	}
	
	public void getDataByWeb(){
		
	}
}
