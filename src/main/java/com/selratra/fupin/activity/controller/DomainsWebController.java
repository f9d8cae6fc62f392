/*
 * Fetches the AskDomains list for the activity's type from the web, saves it to a file and shows
 * it in the SortActivity's adapter. On success, saveData adds the activity's key and directory to
 * the result map and posts SaveDomainsByFile with no listener. It also stores the current time in
 * milliseconds as a preference under that same key. showView then fills the adapter unless the
 * list is empty. Failures only raise a toast.
 */
package com.selratra.fupin.activity.controller;

import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveDomainsByFile;
import com.selratra.fupin.action.web.GetDomainsByWeb;
import com.selratra.fupin.activity.adapter.SortListAdapter;
import com.selratra.fupin.activity.ui.SortActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskDomains;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DomainsWebController {

	private SortActivity context;
	private SortListAdapter adapter;
	private ArrayList<AskDomains> domains;

	public DomainsWebController(SortActivity context) {
		this.context = context;
		adapter = context.getAdapter();
	}

	public void getData() {
		String type = context.getType();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postWeb(context, GetDomainsByWeb.class, params, resultListener);
	}

	class ConnectListResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onFinish(Map<String, Object> result) {

			domains = (ArrayList<AskDomains>) result.get("news_list_by_web");
			// Saving comes before display and runs even when the list is empty, so the stored
			// timestamp is refreshed on every successful reply.
			saveData(result);
			showView();

		}

		@Override
		public void onFail(int statusCode) {
			// Status 2000 shows error_web_notify_text, and every other status shows
			// no_data_notify_text.
			if (2000 == statusCode) {
				Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void saveData(Map<String, Object> result) {
		result.put("key", context.getKey());
		result.put("path_dir", context.getpDir());
		ActionController.postFile(context, SaveDomainsByFile.class, result, null);
		PreferenceUtils.saveLongPreference(context.getKey(), System.currentTimeMillis(), context);
	}
	
	private void showView() {
		if(!CheckUtils.isEmptyList(domains)){
			adapter.setData(domains);
			adapter.notifyDataSetChanged();
		}
	}

}
