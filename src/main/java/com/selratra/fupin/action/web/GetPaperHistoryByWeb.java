/*
 * Fetches the PaperHistory list for one paper key and returns it inside the caller's own request
 * map. onExecute calls onStart and passes the request map to GetNewsListAsyncTask. Its
 * doInBackground reads key, fetches the list and adds it to that map. onPostExecute then sends the
 * map to onFinish, or calls onFail(3000) when it got null.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.manager.PaperManager;
import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class GetPaperHistoryByWeb extends BaseWebAction {
	private PaperManager manager;
	private IResultListener resultListener;

	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		resultListener.onStart();
		this.resultListener = resultListener;
		try {
			manager = PaperManager.getInstance();
			new GetNewsListAsyncTask().execute(requestMap);
		} catch (Exception e) {
			resultListener.onFail(3000);
		}
	}

	class GetNewsListAsyncTask extends
			AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Map<String, Object>... params) {
			try {
				// With a null request map this line throws, and the catch turns that into a null
				// result and so into onFail.
				String key = (String) params[0].get("key");
				String url = MessageFormat.format(
						"http://appuser.example/i/paper/getprepaper.json?paperename={0}", key);
				List<PaperHistory> historyList = manager.getPaperHistoryByWeb(url,
						null, "GET");
				if (!CheckUtils.isEmptyList(historyList)) {
					// The list is written into the caller's map, not into a copy. The listener
					// therefore receives every entry the caller put in, plus news_list_by_web.
					params[0].put("news_list_by_web", historyList);
					return params[0];
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(3000);
			}
		}
	}

}
