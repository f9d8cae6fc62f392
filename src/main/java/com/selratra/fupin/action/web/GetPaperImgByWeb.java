/*
 * Requests the coordinate list for a paper page, sized to the given screen metrics, and reports
 * the PaperImage list to the listener. onExecute calls onStart, copies key, key2, date, metrics
 * and time from the request map into fields and starts GetNewsListAsyncTask. doInBackground builds
 * the URL and fetches through PaperManager. onPostExecute delivers the list under news_list_by_web
 * or calls onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.manager.PaperManager;
import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPaperImgByWeb extends BaseWebAction {
	private PaperManager manager;
	private List<PaperImage> imageList;
	private IResultListener resultListener;
	private String key;
	private String key2;
	private String timeStamp;
	private int[] metrics;
	private String date;

	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		resultListener.onStart();
		this.resultListener = resultListener;
		if(requestMap!=null){
			key2 = (String) requestMap.get("key2");
			key = (String) requestMap.get("key");
			date = (String) requestMap.get("date");
			metrics = (int[]) requestMap.get("metrics");
			timeStamp = (String) requestMap.get("time");
		}
		try {
			manager = PaperManager.getInstance();
			new GetNewsListAsyncTask().execute();
		} catch (Exception e) {
			resultListener.onFail(3000);
		}
	}

	class GetNewsListAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String url = MessageFormat.format(
						"http://appuser.example/i/paper/getcoordslist.json?paperename={0}&date={1}", key2,date);
				// metrics must hold at least two ints, read as width then height; a null or
				// shorter array throws here and ends as onFail. For example, {720, 1280} appends
				// &w=720&h=1280.
				url += "&w=" + metrics[0] + "&h=" + metrics[1];
				if (CheckUtils.isNoEmptyStr(timeStamp)) {
					url += "&timestamp=" + timeStamp;
				}
				// key2 names the paper in the URL, while key is passed to the manager as a
				// separate argument.
				imageList = manager.getPaperImgByWeb(url, null, "GET", key);
				return !CheckUtils.isEmptyList(imageList);
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("news_list_by_web", imageList);
				resultListener.onFinish(map);
			} else {
				resultListener.onFail(3000);
			}
		}
	}
}
