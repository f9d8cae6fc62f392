/*
 * Downloads the search keyword array on a background thread and passes it to the listener.
 * onExecute stores the listener and starts GetAsyncTask, whose doInBackground fills the keyword
 * field. onPostExecute then reports the array or calls onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.SystemManager;

import java.util.HashMap;
import java.util.Map;

public class GetKeywordByWeb extends BaseWebAction {
	private SystemManager manager;
	private IResultListener resultListener;
	private String[] keyword;

	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		try {
			manager = SystemManager.getInstance();
			new GetAsyncTask().execute();
		} catch (Exception e) {
			resultListener.onFail(3000);
		}
	}

	class GetAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String url = "http://appuser.example/i/search/keyword.json";
				keyword = manager.getKeyWordByWeb(url, null, "GET");
				// Success needs at least one keyword, so a null array, an empty array or an
				// exception all lead to onFail.
				return keyword!=null&&keyword.length>=1;
				
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The String[] is published under the same key the list-based actions use, so
				// receivers must cast it to an array, not a List.
				map.put("news_list_by_web", keyword);
				if(resultListener!=null){
					resultListener.onFinish(map);
				}
			} else {
				resultListener.onFail(3000);
			}
		}

	}
}
