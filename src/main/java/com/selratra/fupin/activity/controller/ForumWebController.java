/*
 * Fetches the forum list for the SelectForumActivity from the web, saves the response to a file
 * and binds the list to the adapter. onFinish stores newsList, then runs saveData and showView in
 * that order. ForumFileController reads back the data saved under the same key and path_dir.
 */
package com.selratra.fupin.activity.controller;

import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SavePaperHistoryByFile;
import com.selratra.fupin.action.web.GetForumByWeb;
import com.selratra.fupin.activity.adapter.ForumAdapter;
import com.selratra.fupin.activity.ui.SelectForumActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumWebController
{
	private SelectForumActivity context;
	private ForumAdapter adapter;
	private ArrayList<AskGovernment> newsList;
	
	public ForumWebController(SelectForumActivity context)
	{
		this.context = context;
		this.adapter = context.getAdapter();
	}

	/**
	 * type is "true" or "false" according to getTemp().getIsLocalGov(), and tagId is the
	 * activity's fid.
	 */
	public void getData()
	{
		boolean isGov=context.getTemp().getIsLocalGov();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", isGov?"true":"false");
		params.put("tagId", context.getFid());
		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postWeb(context, GetForumByWeb.class, params, resultListener);
	}

	/**
	 * Writes key and path_dir into the result map before handing it to the file action with no
	 * listener. It then records the current time in preferences under the same key.
	 */
	private void saveData(Map<String, Object> result)
	{
		result.put("key", context.getKey());
		result.put("path_dir", context.getpDir());
		ActionController.postFile(context, SavePaperHistoryByFile.class, result, null);
		PreferenceUtils.saveLongPreference(context.getKey(), System.currentTimeMillis(), context);
	}

	private void showView()
	{
		// An empty or null list keeps whatever the adapter already holds.
		if(!CheckUtils.isEmptyList(newsList))
		{
			adapter.setData(newsList);
			adapter.notifyDataSetChanged();
		}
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
			newsList = (ArrayList<AskGovernment>) result.get("news_list_by_web");
			saveData(result);
			showView();
		}

		@Override
		public void onFail(int statusCode)
		{
			// Status 2000 shows error_web_notify_text; other failures show no_data_notify_text.
			if (2000 == statusCode)
			{
				Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
