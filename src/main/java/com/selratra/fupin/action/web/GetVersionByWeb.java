/*
 * Sends the app's current version code to the version endpoint in the background and reports the
 * returned Version object to the listener. onExecute calls onStart, reads the version code as a
 * string and starts GetVersionAsyncTask. onPostExecute passes the result on under
 * news_list_by_web, or calls onFail(3000) when it is null.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Version;
import com.selratra.fupin.manager.SystemManager;
import com.selratra.fupin.utils.DeviceParameter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class GetVersionByWeb extends BaseWebAction {
	private SystemManager manager;
	private IResultListener resultListener;
	private String versionCode;

	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		resultListener.onStart();
		try {
			// The code becomes a String here so that MessageFormat inserts it as plain digits.
			// Passed as a number, it would be formatted with grouping, so 1200 would come out as
			// 1,200.
			versionCode = DeviceParameter.getCurrentVersionCode() + "";
			manager = SystemManager.getInstance();
			new GetVersionAsyncTask().execute();
		} catch (Exception e) {
		}
	}

	class GetVersionAsyncTask extends AsyncTask<Void, Void, Version> {

		@Override
		protected Version doInBackground(Void... params) {
			Version version = null;
			try {
				Map<String, String> param = new HashMap<String, String>();
				String url = MessageFormat.format(
						"http://appuser.example/i/views/version.json?appversion={0}", versionCode);
				// An exception from the manager leaves version null, which onPostExecute reports
				// as onFail.
				version = manager.getVersionByWeb(url, param, "GET");
			} catch (Exception e) {
			}
			return version;
		}

		@Override
		protected void onPostExecute(Version result) {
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
