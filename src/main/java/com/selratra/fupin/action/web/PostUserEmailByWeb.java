/*
 * Changes the logged-in user's email address. onExecute stores the new address and starts
 * PostMsgAsyncTask, which posts it with the saved token as the JSESSIONID cookie through
 * LoginManager.postUserInfo. A non-null reply is delivered under "detail_by_web" with "type" 3; a
 * null reply or an exception gives code 4000. This action never calls listener.onStart.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.LoginManager;
import com.selratra.fupin.manager.UserManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 修改邮箱
 *
 * @FileName: PostUserEmailByWeb.java 
 */
public class PostUserEmailByWeb extends BaseWebAction {

	private LoginManager manager;
	private Context context;
	private IResultListener resultListener;
	
	/**
	 * Reply set in the background step; onPostExecute puts this field, which holds the same map as
	 * its argument, into the result.
	 */
	private Map<String, String> user;
	private String email;

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		this.context = context;
		
		this.resultListener = listener;
		if(params != null) {
			email = (String) params.get("email");
		}
		
		try {
			manager = LoginManager.getInstance();
			PostMsgAsyncTask task = new PostMsgAsyncTask();
			task.execute();
		} catch (Exception e) {
			listener.onFail(4000);
		}
	}

	class PostMsgAsyncTask extends AsyncTask<Void, Void, Map<String, String>>{

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				// A null email is sent as an empty string, so the key is always present.
				param.put("email", email == null ? "" : email);
				
				String url = "http://ucenter.example:8181/allucenter/api/v1/{0}/user/reemail";
				url = MessageFormat.format(url, "10_2016_03_03");
				
				Map<String, String> headers = new HashMap<String, String>();
				// The saved session token identifies the user whose email is changed.
				headers.put("Cookie", "JSESSIONID=" + UserManager.getUserToken(context));
				
				// The last argument is 10, the same value the other profile updates in this
				// package pass.
				user = manager.postUserInfo(url, param, headers, "POST", 10);
				
			}catch (Exception e) {
				return null;
			}
			return user;
		}

		@Override
		protected void onPostExecute(Map<String, String> reply) {
			if(reply != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("detail_by_web", user);
				// The type tells a shared listener which profile update replied: 3 here, 0 for the
				// avatar, and the caller's flag for name, gender or region.
				result.put("type", 3);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
