/*
 * Reads a saved list of AskDomains from a file and shows it in the SortActivity's list adapter.
 * The file is located by the key and directory that the activity provides, and the list comes back
 * under "news_list_by_file". An empty or missing list leaves the adapter unchanged, and failures
 * are ignored.
 */
package com.selratra.fupin.activity.controller;

import com.selratra.fupin.action.file.GetDomainsByFile;
import com.selratra.fupin.activity.adapter.SortListAdapter;
import com.selratra.fupin.activity.ui.SortActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskDomains;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DomainsFileController {

	private SortListAdapter adapter;
	private SortActivity context;
	private ArrayList<AskDomains> domains;

	public DomainsFileController(SortActivity context) {
		this.context = context;
		adapter = context.getAdapter();
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", context.getKey());
		params.put("path_dir", context.getpDir());
		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postFile(context, GetDomainsByFile.class, params, resultListener);
	}

	class ConnectListResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {
			// Unchecked cast: the file action must store an ArrayList of AskDomains under this
			// key, or this line throws.
			domains = (ArrayList<AskDomains>) result.get("news_list_by_file");
			showView();
		}

		@Override
		public void onFail(int statusCode) {

		}

	}
	
	private void showView() {
		if(!CheckUtils.isEmptyList(domains)){
			adapter.setData(domains);
			adapter.notifyDataSetChanged();
		}
	}

}
