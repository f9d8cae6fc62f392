/*
 * Posts the login fields plus id, avatar, gender and flag to the web. On success it saves the
 * returned User and closes the activity with RESULT_OK. The listener shows progress when the
 * request starts and hides it on both finish and failure. The message, status and type fields hold
 * the last response so that onFail can choose what to show.
 */
package com.selratra.fupin.activity.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.PostLoginByWeb;
import com.selratra.fupin.activity.ui.LoginActivity;
import com.selratra.fupin.activity.ui.MActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.User;
import com.selratra.fupin.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

public class LoginWebController
{
	private MActivity context;
	private User user;
	private String message;
	private int flag;
	private String status;
	private String type;

	public LoginWebController(MActivity context)
	{
		this.context = context;
	}

	/**
	 * flag is kept in a field and is also sent as a request parameter.
	 */
	public void getData(String userName, String password, String id, String avatar, String gender, int flag)
	{
		this.flag = flag;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", userName);
		params.put("password", password);
		params.put("id", id);
		params.put("avatar", avatar);
		params.put("gender", gender);
		params.put("flag", flag);
		ConnectResultListener resultListener = new ConnectResultListener();
		ActionController.postWeb(context, PostLoginByWeb.class, params, resultListener);
	}

	private void saveData()
	{
		UserManager.saveUser(context,user);
	}

	private void showView()
	{
		context.setResult(Activity.RESULT_OK);
		context.finish();
	}

	class ConnectResultListener implements IResultListener
	{
		@Override
		public void onStart()
		{
			context.showProgress();
		}

		@Override
		public void onFinish(Map<String, Object> result)
		{
			context.hideProgress();
			user = (User) result.get("data");
			message=(String)result.get("message");
			status=(String)result.get("status");
			type=(String)result.get("type");
			// A null "data" entry counts as a failure: onFail is called with 1000000. That code is
			// used only here, and it makes onFail read the response's type and message instead of
			// treating the call as a network status.
			if (user != null)
			{
				saveData();
				showView();
			}
			else
			{
				onFail(1000000);
			}
		}

		@Override
		public void onFail(int statusCode)
		{
			context.hideProgress();
			if (2000 == statusCode)
			{
				Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
			}
			else if(1000000 == statusCode)
			{
				// type "3" opens the activation dialog, which casts context to LoginActivity. That
				// response type therefore needs the controller to be built with a LoginActivity.
				// Otherwise the server message is shown, or a fixed failure text when the message
				// is empty.
				if(!TextUtils.isEmpty(type)&& type.equals("3"))
				{
					((LoginActivity)context).showActivationDialog();
				}
				else if(!TextUtils.isEmpty(message))
				{
					Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
