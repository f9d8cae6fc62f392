/*
 * Loads one page of news groups from a file cache into a fragment's MergeAdapter. On each call
 * getData reads the adapter, activity, pDir, pageNo and key from the fragment; the last three go
 * into fields inherited from BaseListController. It then posts a file read, and the listener binds
 * non-empty results through showView.
 */
package com.selratra.fupin.activity.controller;

import android.support.v4.app.FragmentActivity;

import com.selratra.fupin.action.file.GetNewsListByFile;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsListFileController extends BaseListController
{
	private BaseListFragment fragment;
	private MergeAdapter adapter;
	private FragmentActivity context;
	private ArrayList<NewsGroup> newsList;

	public NewsListFileController(BaseListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void getData()
	{
		adapter = fragment.getAdapter();
		context = fragment.getActivity();
		pDir = fragment.getpDir();
		pageNo = fragment.getPageNo();
		key = fragment.getKey();

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("path_dir", pDir);
		params.put("page_num", pageNo);
		NewsListResultListener resultListener = new NewsListResultListener();
		ActionController.postFile(context, GetNewsListByFile.class, params, resultListener);
	}

	private void showView()
	{
		// In a NewsSecondaryActivity, the screen title is taken from the first group's topic
		// title, and an empty title leaves the current one. newsList.get(0) relies on onFinish
		// calling this only for a non-empty list.
		adapter.setData(newsList);

		if (fragment.getActivity() instanceof NewsSecondaryActivity)
		{
			NewsSecondaryActivity activity = (NewsSecondaryActivity) fragment.getActivity();
			String title = newsList.get(0).getTopicTitle();

			if (CheckUtils.isNoEmptyStr(title))
			{
				activity.setTitle(title);
			}
		}
	}

	class NewsListResultListener implements IResultListener
	{
		@Override
		public void onStart()
		{
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result)
		{
			newsList = (ArrayList<NewsGroup>) result.get("news_list_by_file");
			if (!CheckUtils.isEmptyList(newsList))
			{
				showView();
			}
		}

		/**
		 * Read failures are ignored and leave the adapter as it was.
		 */
		@Override
		public void onFail(int statusCode)
		{
		}
	}
}
