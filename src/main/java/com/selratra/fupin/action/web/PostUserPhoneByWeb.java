/*
 * Handles two phone requests, chosen by whether a verification code was supplied. Without a code
 * it asks the server by GET to send a code to the phone. With a code it posts phone and code to
 * change the account's phone number. The same code field decides the branch in doInBackground and
 * the type tag in onPostExecute, so it must not change while the task runs.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.LoginManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 修改手机号码 
 *
 * @FileName: PostUserPhoneByWeb.java 
 */
public class PostUserPhoneByWeb extends BaseWebAction {

	private LoginManager manager;
	private Context context;
	private IResultListener resultListener;
	
	private String token;
	private Map<String, String> user;
	private String phone;
	private String code;
	
    
	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		this.context = context;
		
		this.resultListener = listener;
		if(params != null) {
			phone = (String) params.get("phone");
			code = (String) params.get("code");
			token = (String) params.get("token");
		}
		
		try {
			manager = LoginManager.getInstance();
			PostMsgAsyncTask task = new PostMsgAsyncTask();
			task.execute();
		} catch (Exception e) {
			listener.onFail(4000);
		}
	}

	class PostMsgAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			try {
				// No code yet, so this request only asks for a code to be sent to phone.
				if(CheckUtils.isEmptyStr(code)) {// 获取验证码
					String url = "https://ucenter.example:8181/allucenter/api/v1/{0}/user/getCode";
					url = MessageFormat.format(url, "10_2016_03_03");
					// The phone is appended as a raw query value, so phone 123 gives
					// .../user/getCode?phone=123.
					url += "?phone=" + phone;
					Map<String, String> headers = new HashMap<String, String>();
					// The cookie comes from the caller's token only when one was passed; the
					// change branch reads the session from UserManager instead.
					if(CheckUtils.isNoEmptyStr(token)) {
						headers.put("Cookie", "JSESSIONID=" + token);
					}
					// Passes no form parameters, since the phone already travels in the query
					// string.
					user = manager.postUserInfo(url, null, headers, "GET", 20);
				} else {// 更换手机号码
					HashMap<String, String> param = new HashMap<String, String>();
					
					// The segment is written out here instead of being filled in with
					// MessageFormat, and it matches the one inserted in the getCode branch.
					String url = "https://ucenter.example:8181/allucenter/api/v1/10_2016_03_03/user/rephone";
					
					param.put("phone", phone);
					param.put("code", code);
					
					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Cookie", "JSESSIONID=" + UserManager.getUserToken(context));
					
					
					// Both branches store the reply in user, which onPostExecute puts into the
					// result map.
					user = manager.postUserInfo(url, param, headers, "POST", 10);
				}
			}catch (Exception e) {
				// Returning null from either branch makes onPostExecute report onFail(4000).
				return null;
			}
			return user;
		}

		@Override
		protected void onPostExecute(Map<String, String> reply) {
			if(reply != null) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("detail_by_web", user);
				
				// Same emptiness test as in doInBackground but inverted: with a code the result
				// gets type 4 (number changed), and without one it gets type 40 (code requested).
				if(CheckUtils.isNoEmptyStr(code)) {
					result.put("type", 4);
				} else {
					result.put("type", 40);
				}
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
