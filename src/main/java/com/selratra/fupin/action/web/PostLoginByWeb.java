/*
 * Logs a user in, or checks an existing session. onExecute copies the credentials and the account
 * type flag, then starts PostMsgAsyncTask. When no name was given, the task sends a GET carrying
 * the stored token as the session cookie; otherwise it sends a POST with name, password, type and
 * the optional id, avatar and gender. onPostExecute accepts a reply only if it has a non-empty
 * "status" string and passes a copy of it on; all other outcomes fail with code 4000.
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
 * @Description: 登录；只传flag时用保存的token查询登录状态
 *
 * @FileName: PostLoginByWeb.java 
 */
public class PostLoginByWeb extends BaseWebAction {

	private LoginManager manager;
	private Context context;
	private IResultListener resultListener;

	/**
	 * Reply of the last request, written in the background step and returned from it.
	 */
	private Map<String, Object> user;
	private String name;
	private String password;
	private String id;
	private String avatar;
	private String gender;
	private int flag = 1;// 1 本站账号, 2 微博, 3 QQ

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		listener.onStart();
		this.context = context;
		this.resultListener = listener;
		if(params != null) {
			name = (String) params.get("name");
			password = (String) params.get("password");
			id = (String) params.get("id");
			avatar = (String) params.get("avatar");
			gender = (String) params.get("gender");
			if(params.get("flag") != null) {
				// Must be an Integer; when "flag" is absent the current value, 1 by default, is
				// kept.
				flag = (Integer) params.get("flag");
			}
		}
		
		try {
			manager = LoginManager.getInstance();
			PostMsgAsyncTask task = new PostMsgAsyncTask();
			task.execute();
		} catch (Exception e) {
			listener.onFail(4000);
		}
	}

	class PostMsgAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			try {
				Map<String, String> headers = new HashMap<String, String>();
				// The branch depends only on name being null: an empty name still takes the login
				// branch.
				if(name == null) {// 登录状态
					String url = "http://ucenter.example:8181/allucenter/api/v1/{0}/user/status";
					url = MessageFormat.format(url, "10_2016_03_03");
					// The saved token is sent as the JSESSIONID cookie. On the login branch the
					// same headers map is passed, but it stays empty.
					headers.put("Cookie", "JSESSIONID=" + UserManager.getUserToken(context));
					// The status query sends no form parameters; flag is still passed to
					// postUserInfo.
					user = (Map) manager.postUserInfo(url, null, headers, "GET", flag);
				} else {// 登录
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("name", name);
					// A null password is sent as an empty string. The type is flag as a decimal
					// string, so flag 3 sends "3".
					param.put("password", password == null ? "" : password);
					param.put("type", String.valueOf(flag));
					// Optional fields are added only when non-empty, so an empty id, avatar or
					// gender leaves the key out entirely.
					if(CheckUtils.isNoEmptyStr(id)) {
						param.put("id", id);
					}
					if(CheckUtils.isNoEmptyStr(avatar)) {
						param.put("avatar", avatar);
					}
					if(CheckUtils.isNoEmptyStr(gender)) {
						param.put("gender", gender);
					}
					String url = "http://ucenter.example:8181/allucenter/api/v1/{0}/user/login";
					url = MessageFormat.format(url, "10_2016_03_03");
					user = (Map) manager.postUserInfo(url, param, headers, "POST", flag);
				}
			}catch (Exception e) {
				return null;
			}
			return user;
		}

		@Override
		protected void onPostExecute(Map<String, Object> reply) {
			// 没有status说明没有拿到服务器的回复
			if(reply != null && CheckUtils.isNoEmptyStr((String) reply.get("status"))) {
				// The listener gets a new HashMap holding the same entries, separate from the user
				// field.
				Map<String, Object> result = new HashMap<String, Object>(reply);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
