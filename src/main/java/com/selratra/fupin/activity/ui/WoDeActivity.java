/*
 * Shows the user's questions through a WoDeAct that owns the pull list and the page number. Three
 * controllers fill it: one loads the cached copy, one fetches page 1 from the network, and one
 * appends the next page. onCreate starts the cache load and then the network load, one after the
 * other.
 */
package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.WoDeFileController;
import com.selratra.fupin.activity.act.WoDeAct;
import com.selratra.fupin.activity.controller.WoDeMoreController;
import com.selratra.fupin.activity.controller.WoDeWebController;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;

/**
 * 我的提问：先读缓存再取网络第1页；下拉刷新第1页，上拉加载下一页
 */
public class WoDeActivity extends MActivity {

	private WoDeAct act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的提问");
		hideNextBtn();

		act = new WoDeAct(this);
		// BOTH enables pulling at the top and at the bottom, and onRefresh tells the two apart by
		// which loading view is shown.
		act.getmListView().setMode(PullToRefreshBase.Mode.BOTH);
		act.getmListView().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (act.getmListView().isHeaderShown()) {
					// The page is reset before the request so that a pull down, after several
					// pages have loaded, starts again from the first page.
					act.setPageNum(1);
					new WoDeWebController().getData(act);
				} else if (act.getmListView().isFooterShown()) {
					new WoDeMoreController().getData(act);
				}
			}
		});
		new WoDeFileController().getData(act);
		new WoDeWebController().getData(act);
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
