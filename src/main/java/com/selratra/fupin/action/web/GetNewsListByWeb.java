/*
 * Builds a news-list query from the request map, fetches NewsGroup entries in the background and
 * reports them to the listener. onExecute calls onStart, copies the request values into fields and
 * starts GetNewsListAsyncTask. doInBackground picks one of three endpoints, appends the optional
 * parameters and stores the result in mNewList. onPostExecute then delivers mNewList under
 * news_list_by_web or calls onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.manager.NewsListManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.MLog;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetNewsListByWeb extends BaseWebAction {
	private NewsListManager manager;
	private List<NewsGroup> mNewList;
	private IResultListener resultListener;
	private String type;
	private String tagId;
	private String maxId;
	private String timeStamp;
	private String newsId;
	private String menuType;
	private String groupName;
	private String timeKey;
	private String date;
	

	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		resultListener.onStart();
		this.resultListener = resultListener;
		if (requestMap != null) {
			type = (String) requestMap.get("type");
			tagId = (String) requestMap.get("tagId");
			maxId = (String) requestMap.get("last_index");
			timeStamp = (String) requestMap.get("time");
			newsId = (String) requestMap.get("news_id");
			menuType = (String) requestMap.get("menu_type");
			// key, date and group_name are copied only when present. A missing entry therefore
			// leaves whatever value that field held from an earlier call on this same instance.
			if(requestMap.get("key")!=null){
				timeKey = (String) requestMap.get("key");
			}
			if(requestMap.get("date")!=null){
				date=(String) requestMap.get("date");
			}
			if(requestMap.get("group_name")!=null){
				groupName=(String) requestMap.get("group_name");
			}
		}
		try {
			manager = NewsListManager.getInstance();
			new GetNewsListAsyncTask().execute();
		} catch (Exception e) {
			resultListener.onFail(3000);
		}
	}

	class GetNewsListAsyncTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String url;
				// A non-empty newsId selects the topic list for that item. Without one, a
				// non-empty type selects the paper list, and only after that does tagId drive the
				// content list.
				if (CheckUtils.isEmptyStr(newsId)) {
					if(CheckUtils.isNoEmptyStr(type)){
						url = MessageFormat.format("http://appuser.example/i/paper/getlist.json?paperename={0}", type);
					}else{
						url = MessageFormat.format("http://appuser.example/i/content/getcontentlist.json?tagid={0}", tagId);
						MLog.e(url);
					}	
				} else {
					url = MessageFormat.format(
							"http://appuser.example/i/topic/topiclist.json?tagid={0}&itemid={1}", tagId, newsId);
				}
				
				// Each base URL already carries one query parameter, so every optional value is
				// joined with &. For example, tagId 7 with timestamp 123 and maxId 45 gives
				// getcontentlist.json?tagid=7&timestamp=123&maxid=45.
				if (CheckUtils.isNoEmptyStr(date)) {
					url += "&date=" + date;
				}
				if (CheckUtils.isNoEmptyStr(timeStamp)) {
					url += "&timestamp=" + timeStamp;
				}
				if (CheckUtils.isNoEmptyStr(groupName)) {
					url += "&page_start=" + groupName;
				}
				if (CheckUtils.isNoEmptyStr(maxId)) {
					url += "&maxid=" + maxId;
					// Supplying maxId clears timeKey, so paged requests reach the manager with an
					// empty key instead of the caller's key.
					timeKey="";
				}
				if(CheckUtils.isNoEmptyStr(menuType)){
					url +="&menutype="+menuType;
				}
				mNewList = manager.getNewsListByWeb(url, null, "GET", timeKey);
				return !CheckUtils.isEmptyList(mNewList);
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("news_list_by_web", mNewList);
				if (resultListener != null) {
					resultListener.onFinish(map);
				}
			} else {
				resultListener.onFail(3000);
			}
		}
	}

}
