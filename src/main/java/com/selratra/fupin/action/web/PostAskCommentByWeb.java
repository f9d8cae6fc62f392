/*
 * Posts a comment on a question's detail page. onExecute reads tagId, news_id, type and the
 * comment text (stored under the key "date") and starts PostCommentAsyncTask. The task calls
 * AskManager.submitComment with the saved context. A non-null Result is delivered under
 * "detail_by_web"; a null one fails with code 4000.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.manager.AskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 问政详情的评论
 *
 * @FileName: PostAskCommentByWeb.java 
 */
public class PostAskCommentByWeb extends BaseWebAction {

	private AskManager manager;
	private Context context;
	private IResultListener resultListener;

	private String tagId;
	private String newsId;
	private String type;
	private String content;// 参数名为date

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		listener.onStart();
		this.context = context;
		this.resultListener = listener;
		// Missing keys leave a field null, and it is passed on as null to submitComment; each
		// value must be a String or the cast throws before the task starts.
		if(params != null) {
			tagId = (String) params.get("tagId");
			newsId = (String) params.get("news_id");
			type = (String) params.get("type");
			content = (String) params.get("date");
		}
		
		try {
			manager = AskManager.getInstance();
			PostCommentAsyncTask task = new PostCommentAsyncTask();
			task.execute();
		} catch (Exception e) {
			// Only errors from getting the manager or starting the task reach here.
			listener.onFail(4000);
		}
	}

	class PostCommentAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected Result doInBackground(Void... params) {
			// 失败时返回null
			return manager.submitComment(context, newsId, content, tagId, type);
		}

		@Override
		protected void onPostExecute(Result reply) {
			// The Result object is passed through as is, without being unpacked.
			if(reply != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("detail_by_web", reply);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
