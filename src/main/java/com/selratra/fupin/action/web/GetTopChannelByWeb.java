/*
 * Fetches the TopChannel list for a parent tag and reports it to the listener, keeping all state
 * in the request map instead of in fields. onExecute calls onStart, puts the listener into the map
 * under result and passes the map to GetNewsListAsyncTask. onPostExecute reads both entries back
 * to choose between onFinish and onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.TopChannelManager;
import com.selratra.fupin.utils.CheckUtils;

import java.util.List;
import java.util.Map;

public class GetTopChannelByWeb extends BaseWebAction {
	private TopChannelManager manager;

	@SuppressWarnings("unchecked")
	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		resultListener.onStart();
		// requestMap must be non-null and writable here. The listener travels inside the map so
		// the task can reach it without a field.
		requestMap.put("result", resultListener);
		try {
			manager = TopChannelManager.getInstance();
			new GetNewsListAsyncTask().execute(requestMap);
		} catch (Exception e) {
			resultListener.onFail(3000);
		}
	}

	class GetNewsListAsyncTask extends
			AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Map<String, Object>... params) {
			Map<String, Object> paramMap = params[0];
			try {
				String parentId = (String) paramMap.get("tagId");
				String timeKey = (String) paramMap.get("key");
				String timeStamp = (String) paramMap.get("time");

				String url = "http://appuser.example/i/menu/gettaglist.json?";
				// With timestamp 99 and parentId 5 the query becomes ?timestamp=99&parentid=5.
				// Without a timestamp it begins ?&parentid=5.
				if (CheckUtils.isNoEmptyStr(timeStamp)) {
					url += "timestamp=" + timeStamp;
				}
				if (CheckUtils.isNoEmptyStr(parentId)) {
					url += "&parentid=" + parentId;
				}
				List<TopChannel> mNewList = manager.getTopChannelByWeb(url, null,
						"GET", timeKey);
				if (!CheckUtils.isEmptyList(mNewList)) {
					paramMap.put("news_list_by_web", mNewList);
				}
			} catch (Exception e) {
			}
			// The map is returned even when the fetch fails or throws. Success is then decided in
			// onPostExecute by whether news_list_by_web holds a non-empty list.
			return paramMap;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				IResultListener resultListener = (IResultListener) result
						.get("result");
				List<TopChannel> channels = (List<TopChannel>) result
						.get("news_list_by_web");
				if (CheckUtils.isNoEmptyList(channels)) {
					resultListener.onFinish(result);
				} else {
					resultListener.onFail(3000);
				}
			}
		}
	}

}
