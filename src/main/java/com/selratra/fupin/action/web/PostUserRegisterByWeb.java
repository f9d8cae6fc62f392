/*
 * Registers a new account by email, or by phone with a verification code. onExecute copies the
 * params into fields and starts a background task that builds the form and posts it to the
 * register endpoint. The reply is kept in the user field, not returned from the task, and
 * onPostExecute reads that field to choose between onFinish and onFail.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.LoginManager;
import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 注册 
 *
 * @FileName: PostUserRegisterByWeb.java 
 */
public class PostUserRegisterByWeb extends BaseWebAction {

	private LoginManager manager;
	private IResultListener resultListener;
	
	private Map<String, String> user;
	private String email;
	private String phone;
	private String code;
	private String codeToken;
	private String pass;

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		this.resultListener = listener;
		if(params != null) {
			email = (String) params.get("email");
			phone = (String) params.get("phone");
			code = (String) params.get("code");
			codeToken = (String) params.get("token");
			pass = (String) params.get("password");
		}
		
		try {
			manager = LoginManager.getInstance();
			PostMsgAsyncTask task = new PostMsgAsyncTask();
			task.execute();
		} catch (Exception e) {
			listener.onFail(4000);
		}
	}

	/**
	 * The result type is Void, so success is signalled only through the user field, which
	 * doInBackground writes and onPostExecute reads.
	 */
	class PostMsgAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Map<String, String> param = new HashMap<String, String>();
				
				Map<String, String> headers = new HashMap<String, String>();
				
				// A non-empty email wins, and phone, code and cookie are then left out; otherwise
				// phone and code are sent along with the session cookie.
				if(CheckUtils.isNoEmptyStr(email)) {
					param.put("email", email);
				} else {
					param.put("phone", phone);
					param.put("code", code);
					// codeToken is the params "token" entry and is sent as the JSESSIONID cookie.
					headers.put("Cookie", "JSESSIONID=" + codeToken);
				}
				// The password is added on both paths.
				param.put("password", pass);
				
				String url = "https://ucenter.example:8181/allucenter/api/v1/{0}/user/register";
				url = MessageFormat.format(url, "10_2016_03_03");
				
				// An exception leaves user unassigned, so it stays null and onPostExecute reports
				// onFail(4000).
				user = manager.postUserInfo(url, param, headers, "POST", 10);
			}catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			if(user != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				// No type tag is added here, unlike the password and phone actions.
				result.put("detail_by_web", user);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
