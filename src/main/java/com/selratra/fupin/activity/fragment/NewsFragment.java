/*
 * Concrete news list whose data hooks all do nothing, so each load is left entirely to its
 * controller: NewsListFileController for file loads, NewsListWebController for refreshes and
 * NewsListMoreController for paging. The base class creates each controller once per fragment and
 * passes this fragment to it.
 */
package com.selratra.fupin.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selratra.fupin.activity.controller.BaseListController;
import com.selratra.fupin.activity.controller.NewsListFileController;
import com.selratra.fupin.activity.controller.NewsListMoreController;
import com.selratra.fupin.activity.controller.NewsListWebController;

public class NewsFragment extends BaseListFragment {

	@Override
	public void onShowView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	}

	@Override
	public void getData() {
	}

	@Override
	public void getFileData() {
		
	}

	@Override
	public void getRefreshData() {
		
	}

	@Override
	public void getMoreData() {
		
	}

	@Override
	public BaseListController configFileController() {
		return new NewsListFileController(this);
	}

	@Override
	public BaseListController configRefreshController() {
		return new NewsListWebController(this);
	}

	@Override
	public BaseListController configMoreController() {
		return new NewsListMoreController(this);
	}

	/**
	 * Adds nothing beyond the superclass teardown.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
