/*
 * Updates the user's nickname, gender or region. onExecute stores whichever values the caller
 * gave, along with a flag, and starts PostMsgAsyncTask. The task posts only the non-null values,
 * with the saved token as the JSESSIONID cookie. onPostExecute returns the reply under
 * "detail_by_web" with "type" set to flag, so the listener knows which field changed; a null reply
 * or an exception gives code 4000. This action never calls listener.onStart.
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
 * @Description: 修改昵称、性别、地区
 *
 * @FileName: PostUserGenderByWeb.java 
 */
public class PostUserGenderByWeb extends BaseWebAction {

	private LoginManager manager;
	private Context context;
	private IResultListener resultListener;
	
	/**
	 * Reply set in the background step and read back in onPostExecute.
	 */
	private Map<String, String> user;
	private String name;
	private String gender;
	private String province;
	private int flag;// 1 性别, 2 地区, 10000 昵称

	@Override
	public void onExecute(Context context, Map<String, Object> params, IResultListener listener) {
		this.context = context;
		
		this.resultListener = listener;
		if(params != null) {
			name = (String) params.get("name");
			gender = (String) params.get("gender");
			province = (String) params.get("province");
			if(params.get("flag") != null) {
				// Must be an Integer. When it is never set, flag stays 0 and the listener receives
				// type 0.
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

	class PostMsgAsyncTask extends AsyncTask<Void, Void, Map<String, String>>{

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				// Only non-null values are sent, so one call can change a single field: passing
				// only gender posts only "gender". An empty string is still sent.
				if(name != null) {
					param.put("name", name);
				}
				if(gender != null) {
					param.put("gender", gender);
				}
				if(province != null) {
					param.put("province", province);
				}
				
				String url = "http://ucenter.example:8181/allucenter/api/v1/{0}/user/update";
				url = MessageFormat.format(url, "10_2016_03_03");
				
				Map<String, String> headers = new HashMap<String, String>();
				// The saved session token identifies the user being updated.
				headers.put("Cookie", "JSESSIONID=" + UserManager.getUserToken(context));
				
				// The last argument is 10 here, whatever flag the caller gave; flag is used only
				// in the result.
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
				// Echoes the caller's flag so the listener can tell a gender reply (1) from a
				// region reply (2) or a nickname reply (10000).
				result.put("type", flag);
				resultListener.onFinish(result);
			} else {
				resultListener.onFail(4000);
			}
		}
	}
}
