/*
 * Sends user feedback. onExecute takes the message from "feedback_msg" and the contact from
 * "feedback_contacts", then starts PostFeedBackAsyncTask. The task builds the POST form, lets
 * FeedBackManager add its own fields to it, and submits it. The manager's reply map goes to the
 * listener unchanged; a null reply or any exception gives code 4000.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.FeedBackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 提交意见反馈
 *
 * @FileName: PostFeedbackByWeb.java 
 */
public class PostFeedbackByWeb extends BaseWebAction {

	private FeedBackManager manager;
	private IResultListener resultListener;

	private String content;// 反馈内容
	private String contact;// 联系方式

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		listener.onStart();
		this.resultListener = listener;
		// Each value must be a String or the cast throws before the task starts; when params is
		// null, both fields keep their earlier values.
		if(params != null) {
			content = (String) params.get("feedback_msg");
			contact = (String) params.get("feedback_contacts");
		}
		
		try {
			manager = FeedBackManager.getInstance();
			PostFeedBackAsyncTask task = new PostFeedBackAsyncTask();
			task.execute();
		} catch (Exception e) {
			listener.onFail(4000);
		}
	}

	class PostFeedBackAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				// Null values become empty strings, so both keys are always present in the form.
				param.put("content", content == null ? "" : content);
				param.put("contact", contact == null ? "" : contact);
				// 设备信息：udid、版本、机型等
				manager.addPostParams(param);
				
				String url = "http://appuser.example/i/views/feedback.json";
				
				// The same param map, now including what addPostParams added, is sent as the POST
				// body.
				return manager.submitFeedBackMsg(url, param, "POST");
			}catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> reply) {
			// 结果里有code和err
			if(reply != null) {
				// Unlike the other actions here, the reply is not wrapped under a key, so
				// listeners read its entries directly.
				resultListener.onFinish(reply);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
