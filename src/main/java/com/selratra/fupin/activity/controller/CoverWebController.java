/*
 * Fetches the cover page from the web and hands the whole result to SaveCoverByFile, so a later
 * file read can show it. The request sends the key together with the time preference stored under
 * that key, which defaults to "0". On success, the result map gets key and path_dir added and the
 * save is posted with no listener. Failures are ignored.
 */
package com.selratra.fupin.activity.controller;

import android.app.Activity;

import com.selratra.fupin.action.file.SaveCoverByFile;
import com.selratra.fupin.action.web.GetCoverPageByWeb;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class CoverWebController {

	/**
	 * The key also names the preference sent as "time". The key and directory are added to the
	 * result map in saveData for SaveCoverByFile.
	 */
	private String key = "cover_key";
	private String pDir = "cover_dir";
	private Activity context;
	private Cover cover;

	public CoverWebController(Activity context) {
		this.context = context;
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("time", PreferenceUtils.getStringPreference(key, "0", context));
		ConnectResultListener resultListener = new ConnectResultListener();
		ActionController.postWeb(context, GetCoverPageByWeb.class, params, resultListener);
	}

	class ConnectResultListener implements IResultListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onFinish(Map<String, Object> result) {
			cover = (Cover) result.get("detail_by_web");
			saveData(result);
		}

		@Override
		public void onFail(int statusCode) {

		}
	}

	private void saveData(Map<String, Object> result) {
		result.put("key", key);
		result.put("path_dir", pDir);
		ActionController.postFile(context, SaveCoverByFile.class, result, null);
	}

}
