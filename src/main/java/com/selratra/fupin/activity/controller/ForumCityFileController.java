/*
 * Loads a saved list of AskGovernment cities from a file and shows it in an alphabet-indexed list.
 * getData posts GetPaperHistoryByFile with the act's key and directory. A non-empty result under
 * "news_list_by_file" goes to showView. showView sorts the list with
 * SelectForumCityActivity.comparator, builds a letter-to-position index for the AlphabetListView
 * and then hands the sorted list to the adapter. Failures and empty results leave the view
 * unchanged.
 */
package com.selratra.fupin.activity.controller;

import com.selratra.fupin.action.file.GetPaperHistoryByFile;
import com.selratra.fupin.activity.act.ForumCityAct;
import com.selratra.fupin.activity.adapter.CityAdapter;
import com.selratra.fupin.activity.ui.SelectForumCityActivity;
import com.selratra.fupin.activity.widget.AlphabetListView;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ForumCityFileController {
	private CityAdapter adapter;
	private SelectForumCityActivity context;
	private AlphabetListView listView;
	private ArrayList<AskGovernment> newsList;
	private ForumCityAct act;

	public ForumCityFileController(ForumCityAct act) {
		this.adapter = act.getAdapter();
		this.context = act.getContext();
		this.listView = act.getListView();
		this.act = act;
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", act.getKey());
		params.put("path_dir", act.getpDir());
		NewsListResultListener resultListener = new NewsListResultListener();
		ActionController.postFile(context, GetPaperHistoryByFile.class, params, resultListener);
	}

	class NewsListResultListener implements IResultListener {

		@Override
		public void onStart() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			newsList = (ArrayList<AskGovernment>) result.get("news_list_by_file");
			if (!CheckUtils.isEmptyList(newsList)) {
				showView();
			}
		}

		@Override
		public void onFail(int statusCode) {
		}
	}

	private void showView() {
		if (CheckUtils.isEmptyList(newsList)) {
			return;
		}
		// map each first letter to the position of its first entry in the sorted list
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Sorting must come first: recording the first position of each letter only groups entries
		// correctly when entries sharing a letter sit next to each other.
		Collections.sort(newsList, SelectForumCityActivity.comparator);
		int len = newsList.size();
		for (int i = 0; i < len; i++) {
			AskGovernment city = newsList.get(i);
			// Only the first character, upper-cased, is compared, and an empty getFirstChar throws
			// here. For first characters a, A, b the loop stores A→0 and B→2.
			String currentStr = city.getFirstChar().substring(0, 1).toUpperCase();
			AskGovernment previousCity = (i - 1) >= 0 ? newsList.get(i - 1) : null;
			String previousStr = (previousCity != null) ? previousCity.getFirstChar().substring(0, 1)
					.toUpperCase() : "";
			if (!previousStr.equals(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		// The index and the adapter both use this same sorted list, so the positions match the
		// rows shown.
		listView.setAlphabetIndex(alphaIndexer);
		adapter.setData(newsList);
		adapter.notifyDataSetChanged();
	}

}
