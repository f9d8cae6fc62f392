/*
 * Sets up a list fragment for work news by supplying three controllers: one for the file cache,
 * one for web refresh and one for loading more. The data hooks here are empty, and refreshData
 * does its work only through the inherited webController.
 */
package com.selratra.fupin.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selratra.fupin.activity.controller.BaseListController;
import com.selratra.fupin.activity.controller.NewsListMoreController;
import com.selratra.fupin.activity.controller.NewsListWebController;
import com.selratra.fupin.activity.controller.WorkListFileController;

public class WorkNewsFragment extends BaseListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the inherited parent field after the base onCreateView has run.
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (listView != null) {
		}
		
		return parent;
	}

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

	/**
	 * Returns the controller that serves cached data; the other two config methods supply the
	 * refresh and load-more controllers.
	 */
	@Override
	public BaseListController configFileController() {
		return new WorkListFileController(this);
	}

	@Override
	public BaseListController configRefreshController() {
		return new NewsListWebController(this);
	}

	@Override
	public BaseListController configMoreController() {
		return new NewsListMoreController(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void refreshData() {
		// getRefreshData is empty here, so a refresh comes only from webController, and nothing
		// happens while it is null.
		getRefreshData();

		if (webController != null)
			webController.getData();

	}
}
