/*
 * Fetches a list of AskGovernment entries on a background thread and reports them through an
 * IResultListener. onExecute copies tagId and type from the request map into fields and starts
 * GetNewsListAsyncTask. That task's doInBackground reads those fields and stores the fetched list
 * in newsList, and onPostExecute then hands the list on or calls onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.manager.AskManager;
import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetForumByWeb extends BaseWebAction {
	private AskManager manager;
	private List<AskGovernment> newsList;
	private IResultListener resultListener;
	private String fid;
	private String isGov;

	@Override
	public void onExecute(Context ctx, Map<String, Object> requestMap,
			IResultListener resultListener) {
		this.resultListener = resultListener;
		if(requestMap!=null){
			fid = (String) requestMap.get("tagId");
			isGov = (String) requestMap.get("type");
		}
		try {
			manager = AskManager.getInstance();
			new GetNewsListAsyncTask().execute();
		} catch (Exception e) {
			resultListener.onFail(3000);
		}
	}

	class GetNewsListAsyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			 try {
				String url="http://203.0.113.10:8080/appcms/api/ask/governments/byPjCode?";
				// A fid of "0" keeps the byPjCode endpoint with no query values; any other fid,
				// null included, selects the byParent endpoint with fid as parentId and isGov as
				// isLocalGov. MessageFormat writes a null argument as the text null.
				if(!"0".equals(fid)){
					url = MessageFormat.format("http://203.0.113.10:8080/appcms/api/ask/governments/byParent?parentId={0}&isLocalGov={1}",fid,isGov);
				}
				newsList =  manager.getForumByWeb(url,null,"GET");
				// A list that CheckUtils.isEmptyList rejects counts as failure, just like an
				// exception from the manager.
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
				resultListener.onFinish(map);
			}else{
				resultListener.onFail(3000);
			}
		}
	}

}
