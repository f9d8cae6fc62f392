/*
 * Runs a keyword search as a POST request and reports the SearchListEntry results to the listener.
 * onExecute takes key_word and last_index from the request map. GetAsyncTask then sends them as
 * form parameters and stores the list in newsList. onPostExecute delivers that list under
 * news_list_by_web or calls onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.SearchListEntry;
import com.selratra.fupin.manager.SystemManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetSearchNewsByWeb extends BaseWebAction {
	private SystemManager manager;
	private ArrayList<SearchListEntry> newsList;
	private IResultListener resultListener;
	private String name;
	private String maxId;
	
	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		try {
			if(requestMap!=null){
				name = (String) requestMap.get("key_word");
				maxId = (String) requestMap.get("last_index");
			}
			manager = SystemManager.getInstance();
			new GetAsyncTask().execute();
		} catch (Exception e) {
			resultListener.onFail(3000);
		}
	}

	class GetAsyncTask extends AsyncTask<Void , Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
		try {
			Map<String,String> parMap=new HashMap<String,String>();
			// The keyword is URL-encoded as UTF-8 before it enters the parameter map. Any
			// exception from encoding ends in onFail through the catch below.
			parMap.put("keyword", StringUtils.encodeURL(name,"UTF-8"));
			String url = "http://appuser.example/i/search/search.json";
			// maxid is sent only for a non-empty last_index, so a request without one carries just
			// the keyword.
			if(CheckUtils.isNoEmptyStr(maxId)){
				parMap.put("maxid", maxId);
			}
			newsList = manager.getSearchNewsByWeb(url,parMap,"POST");
			return !CheckUtils.isEmptyList(newsList);
		} catch (Exception e) {
			return false;
		}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("news_list_by_web",newsList);
				if(resultListener!=null){
					resultListener.onFinish(map);
				}
			}else{
				resultListener.onFail(3000);
			}
		}
		
		
	}

}
