/*
 * Base for pull-to-refresh news lists: onCreateView reads the bundle arguments, inflates one of
 * two layouts, lets the subclass add views, builds a MergeAdapter-backed list and then asks the
 * subclass for three BaseListControllers, one each for file, refresh and load-more loads. Every
 * load follows the same two-step order: the subclass hook (getFileData, getRefreshData or
 * getMoreData) runs first, then the matching controller's getData. A non-empty path_dir argument
 * triggers the file load at view creation. It also makes refreshData go to the web only when
 * isOverDeadline reports that the stored interval for key has timed out.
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
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.controller.BaseListController;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.utils.CheckUtils;

import java.util.Map;

public abstract class BaseListFragment extends BaseFragment {
	protected  BaseActivity mActivity;
	protected  PullToRefreshListView listView;
	protected BaseListController webController;
	protected BaseListController fileController;
	protected BaseListController moreController;
	protected MergeAdapter mAdapter;
	protected View parent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Without an arguments bundle no view is built and null is returned, so init and the
		// controllers are skipped entirely.
		if (getArguments()==null) {
			return null;
		}
		pDir = getArguments().getString("path_dir");
		tagId = getArguments().getString("tagId");
		type =  getArguments().getString("type");
		key =  getArguments().getString("key");
		menuType =  getArguments().getString("menu_type");
		itemId = getArguments().getString("news_id");
		// Only WorkNewsFragment gets the work_news_content layout; init then looks up
		// R.id.listView in whichever layout was inflated, so both layouts must contain it.
		if (this instanceof WorkNewsFragment) {
			parent = inflater.inflate(R.layout.work_news_content,container, false);
		}else {
			parent = inflater.inflate(R.layout.news_content,container, false);
		}
		
		// onShowView runs before configController, so a controller a subclass assigns there is
		// kept; controllers are also built after init, so getAdapter and getListView already
		// return the live objects.
		onShowView(inflater, container, savedInstanceState);
		init();
		configController();
		if (CheckUtils.isNoEmptyStr(pDir)) {
			getFileData();
			if (null != fileController) {
				fileController.getData();
			}
		}
		
		return parent;
	}
	
	
	public void refreshData(){
		if (CheckUtils.isNoEmptyStr(pDir)) {
			// With a file path, the web reload is skipped until the interval stored for key has
			// timed out; without one, every call reloads.
			if (isOverDeadline()) {
				getRefreshData();
				if (null != webController) {
					webController.getData();
				}
			}
		}else {
			getRefreshData();
			if (null != webController) {
				webController.getData();
			}
		}
	}

	/**
	 * Controllers survive later onCreateView runs because each is created only while its field is
	 * still null.
	 */
	private void configController() {
		if (null == webController) {
			webController = configRefreshController();
		}
		if (null == fileController) {
			fileController = configFileController();
		}
		if (null == moreController) {
			moreController = configMoreController();
		}
	}

	private boolean isOverDeadline() {
		Map<String, Long> map = App.getInstance().getNewsInterval();
		long intervalTime = 0;
		// A key with no entry counts as interval 0 before the ten_minute check.
		if (map.get(key) != null) {
			intervalTime = map.get(key);
		}
		return CheckUtils.isTimeOut(intervalTime, "ten_minute");
	}

	private void init() {
		listView = (PullToRefreshListView)parent.findViewById(R.id.listView);
		mAdapter = new MergeAdapter(mActivity);
		listView.setAdapter(mAdapter);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null));
		listView.setOnRefreshListener(mRefreshListener);
	}

	protected PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Header pulls reload only while refreshFlag is true and clear it first, so further
			// pulls are ignored until the flag is set again; footer pulls always load more.
			if (listView.isHeaderShown()) {
				if (refreshFlag) {
					refreshFlag = false;
					getRefreshData();
					if (null != webController) {
						webController.getData();
					}
				}
			}else if (listView.isFooterShown()) {
				getMoreData();
				if (null != moreController) {
					moreController.getData();
				}
			}
		}
	};

	public MergeAdapter getAdapter(){
		return mAdapter;
	}

	public PullToRefreshListView getListView(){
		return listView;
	}



	public abstract BaseListController configRefreshController();
	public abstract BaseListController configFileController();
	public abstract BaseListController configMoreController();

	public abstract void onShowView(LayoutInflater inflater,
									ViewGroup container, Bundle savedInstanceState);

	public abstract void getFileData();
	public abstract void getRefreshData();
	public abstract void getMoreData();
}
