/*
 * Reads a saved forum list from a file and binds it to the SelectForumActivity's adapter. It sends
 * the same key and path_dir that ForumWebController uses when it saves the web result, so this
 * reads that cache.
 */
package com.selratra.fupin.activity.controller;

import com.selratra.fupin.action.file.GetPaperHistoryByFile;
import com.selratra.fupin.activity.adapter.ForumAdapter;
import com.selratra.fupin.activity.ui.SelectForumActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumFileController
{
	private SelectForumActivity context;
	private ForumAdapter adapter;
	private ArrayList<AskGovernment> newsList;

	public ForumFileController(SelectForumActivity context)
	{
		this.context = context;
		this.adapter = context.getAdapter();
	}

	public void getData()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", context.getKey());
		params.put("path_dir", context.getpDir());
		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postFile(context, GetPaperHistoryByFile.class, params, resultListener);
	}

	private void showView()
	{
		// newsList is assigned by onFinish just before this runs.
		adapter.setData(newsList);
		adapter.notifyDataSetChanged();
	}

	class ConnectListResultListener implements IResultListener
	{
		@Override
		public void onStart()
		{
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result)
		{
			newsList = (ArrayList<AskGovernment>) result.get("news_list_by_file");
			// An empty or missing cached list leaves the adapter untouched. Because onFail also
			// does nothing, a cache miss produces no message.
			if (!CheckUtils.isEmptyList(newsList))
			{
				showView();
			}
		}

		@Override
		public void onFail(int statusCode)
		{
		}
	}
}
