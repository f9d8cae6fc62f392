/*
 * Loads the forum city list from the web, caches the response to a file, and shows it sorted by
 * first letter with a letter index on the list view. getData posts the request, and
 * ConnectListResultListener.onFinish stores the list in newsList. It then runs saveData and then
 * showView, so the cache write is queued before the list is sorted and bound. The adapter, list
 * view and context are taken from the ForumCityAct once, at construction, and are shared by the
 * callbacks.
 */
package com.selratra.fupin.activity.controller;

import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SavePaperHistoryByFile;
import com.selratra.fupin.action.web.GetForumByWeb;
import com.selratra.fupin.activity.act.ForumCityAct;
import com.selratra.fupin.activity.adapter.CityAdapter;
import com.selratra.fupin.activity.ui.SelectForumCityActivity;
import com.selratra.fupin.activity.widget.AlphabetListView;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ForumCityWebController
{
	private ForumCityAct act;
	private SelectForumCityActivity context;
	private CityAdapter adapter;
	private AlphabetListView listView;
	private ArrayList<AskGovernment> newsList;
	
	public ForumCityWebController(ForumCityAct act)
	{
		this.act = act;
		this.adapter = act.getAdapter();
		this.context = act.getContext();
		this.listView = act.getListView(); 
	}

	/**
	 * The request is fixed: type "true" and tagId "0". ForumWebController instead takes both
	 * values from its activity.
	 */
	public void getData()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", "true");
		params.put("tagId", "0");
		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postWeb(context, GetForumByWeb.class, params, resultListener);
	}

	/**
	 * Adds key and path_dir to the web result map itself and hands the map to the file action with
	 * no listener. It then stores the current time in preferences under the same key.
	 */
	private void saveData(Map<String, Object> result)
	{
		result.put("key", act.getKey());
		result.put("path_dir", act.getpDir());
		ActionController.postFile(context, SavePaperHistoryByFile.class, result, null);
		PreferenceUtils.saveLongPreference(act.getKey(), System.currentTimeMillis(), context);
	}

	private void showView()
	{
		if(!CheckUtils.isEmptyList(newsList))
		{
			// Maps each first letter to the index of its first row in the sorted list; e.g. rows
			// with first letters A, A, B give A→0 and B→2.
			HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
			// 实现按ABCD...排序
			Collections.sort(newsList, SelectForumCityActivity.comparator);
			int size = newsList.size();
			for (int i = 0; i < size; i++)
			{
				AskGovernment info = newsList.get(i);
				// 当前汉语拼音首字母
				String currentAlpha = info.getFirstChar().substring(0, 1).toUpperCase();
				// 上个汉语拼音首字母，如果不存在为空字符串
				AskGovernment government;
				if (i - 1 >= 0)
				{
					government = newsList.get(i - 1);
				}
				else
				{
					government = null;
				}
				// The first row has no predecessor, so previousStr stays empty and index 0 is
				// recorded for its letter.
				String previousStr = "";
				if (government != null)
				{
					previousStr = government.getFirstChar().substring(0, 1).toUpperCase();
				}
				// 首字母变化时记录该字母的起始位置
				if (!previousStr.equals(currentAlpha))
				{
					alphaIndexer.put(currentAlpha, i);
				}
			}
			listView.setAlphabetIndex(alphaIndexer);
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
			// Status 2000 shows error_web_notify_text; every other failure shows
			// no_data_notify_text.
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
