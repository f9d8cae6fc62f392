/*
 * Fetches one Recommend object with a POST request and reports it to the listener. onExecute
 * stores the listener and starts GetRecommendAsyncTask. doInBackground returns the object, and
 * onPostExecute passes it on under news_list_by_web or calls onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Recommend;
import com.selratra.fupin.manager.SystemManager;

import java.util.HashMap;
import java.util.Map;

public class GetRecommendByWeb extends BaseWebAction {
	private SystemManager manager;
	private IResultListener resultListener;

	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		try {
			manager = SystemManager.getInstance();
			new GetRecommendAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	class GetRecommendAsyncTask extends AsyncTask<Void, Void, Recommend> {

		@Override
		protected Recommend doInBackground(Void... params) {
			Recommend recommend = null;
			try {
				String url = "http://appuser.example/i/views/apprecommend.json";
				// An exception leaves recommend null, which onPostExecute treats the same as a
				// null return from the manager.
				recommend = manager.getRecommendByWeb(url, null, "POST");
			} catch (Exception e) {
			}
			return recommend;
		}

		@Override
		protected void onPostExecute(Recommend result) {
			if (result == null) {
				resultListener.onFail(3000);
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("news_list_by_web", result);
				resultListener.onFinish(map);
			}
		}

	}
}
