/*
 * Shows a column's sub-columns in a pull-to-refresh list titled by the intent's "name" extra.
 * onCreate builds the ZhengWuDaTingAct, then runs the file controller and the web controller on it
 * in that order, and every pull to refresh runs only the web controller again.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.ZhengWuDaTingAct;
import com.selratra.fupin.activity.controller.ZhengWuDaTingFileController;
import com.selratra.fupin.activity.controller.ZhengWuDaTingWebController;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;

/**
 * 政务大厅(菜单类型childrenlist)：标题为extra "name"，列出该栏目的子栏目，先读缓存再取网络，下拉刷新
 */
public class ZhengWuDaTingActivity extends MActivity {

	private ZhengWuDaTingAct act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		// A missing extra gives an empty title rather than null.
		setTitle(name == null ? "" : name);
		hideNextBtn();

		act = new ZhengWuDaTingAct(this);
		// The refresh listener only asks the network again; stored data is read just once, in
		// onCreate.
		act.getmListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new ZhengWuDaTingWebController().getData(act);
			}
		});
		// The file controller is started before the web controller, so stored data is asked for
		// before the network result.
		new ZhengWuDaTingFileController().getData(act);
		new ZhengWuDaTingWebController().getData(act);
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.single_listview_layout, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
