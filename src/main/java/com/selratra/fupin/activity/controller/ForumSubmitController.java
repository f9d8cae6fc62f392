/*
 * Validates the question form of a TiWenAct, posts it to the web and reports the server's answer.
 * getData reads the ids and four text fields, checks them in a fixed order and sends only when all
 * checks pass. ConnectListResultListener toasts when the request starts and passes the result to
 * showView, which calls act.submitFinish only on code "1". The fid, typeId and domainId fields are
 * re-read from the act on every getData call.
 */
package com.selratra.fupin.activity.controller;

import android.text.TextUtils;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.PostAskByWeb;
import com.selratra.fupin.activity.act.TiWenAct;
import com.selratra.fupin.activity.ui.TiWenActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ForumSubmitController
{
	private TiWenAct act;
	private TiWenActivity context;
	private String fid;
	private String typeId;
	private String domainId;

	public ForumSubmitController(TiWenAct act)
	{
		this.act = act;
		this.context = act.getContext();
	}

	public void getData()
	{
		fid = act.getFid();
		typeId = act.getTypeId();
		domainId = act.getDomainId();
		String userId = UserManager.getUserId(context);
		// Each text field goes through StringUtils.replaceAskContent before the checks. The
		// emptiness checks and the 20-character minimum therefore apply to the replaced text, not
		// the raw input.
		String subject = StringUtils.replaceAskContent(act.getTitle_et().getText().toString());
		String content = StringUtils.replaceAskContent(act.getContent_et().getText().toString());
		String name = StringUtils.replaceAskContent(act.getName_et().getText().toString());
		String phone = StringUtils.replaceAskContent(act.getPhone_et().getText().toString());
		
		// Only the first failing check is reported; e.g. an empty title with short content shows
		// just the title message.
		if (TextUtils.isEmpty(subject))
		{
			Toast.makeText(context, "请填写提问标题!", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(content))
		{
			Toast.makeText(context, "请填写提问内容!", Toast.LENGTH_SHORT).show();
		}
		else if (CheckUtils.isEmptyStr(fid))
		{
			Toast.makeText(context, "请选择领导!", Toast.LENGTH_SHORT).show();
		}
		else if (CheckUtils.isEmptyStr(domainId))
		{
			Toast.makeText(context, "请选择主题领域!", Toast.LENGTH_SHORT).show();
		}
		else if (CheckUtils.isEmptyStr(typeId))
		{
			Toast.makeText(context, "请选择主题类别!", Toast.LENGTH_SHORT).show();
		}
		else if (!TextUtils.isEmpty(content) && content.length() < 20)
		{
			Toast.makeText(context, "提问内容不得少于20字!", Toast.LENGTH_SHORT).show();
		}
		else
		{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("governmentId", fid);//领导id
				params.put("domainId", domainId);//模块id
				params.put("typeId", typeId);//主题id
				params.put("title", subject);//标题
				params.put("questionContent", content);//内容
				params.put("userId", userId);
				params.put("userName", name);
				params.put("userPhone", phone);
				params.put("userIP", "");
				params.put("udid", DeviceParameter.getDeviceId());
				params.put("attachment", act.getPic());//附件
				ConnectListResultListener resultListener = new ConnectListResultListener();
				ActionController.postWeb(context, PostAskByWeb.class, params, resultListener);
		}
	}

	private void showView(Map<String, Object> result)
	{
		if (result != null)
		{
			@SuppressWarnings("unchecked")
			Map<String, String> res = (Map<String, String>) result.get("detail_by_web");
			if (res != null)
			{
				// The server's "code" decides the outcome. "1" shows success and calls
				// act.submitFinish; any other value, including a missing code, shows the server's
				// "err" text.
				String code = res.get("code");
				if ("1".equals(code))
				{
					Toast.makeText(context, "添加留言成功", Toast.LENGTH_SHORT).show();
					act.submitFinish();
				}
				else
				{
					Toast.makeText(context, res.get("err"), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, "添加留言成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 *  判断文件大小是否不超过500KB
	 */
	private boolean isRightSize(File f)
	{
		// Stays false when getFileSize throws. A missing file yields size 0 and so counts as
		// within the limit.
		boolean isRight=false;
		
		try
		{
			if(getFileSize(f)>500)
			{
				isRight= false;
			}
			else {
				isRight= true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return isRight;
	}
	private double getFileSize(File f) throws Exception
	{
		double fileSize = 0;

		if (f.exists())
		{
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			long size = fis.available();

			DecimalFormat df = new DecimalFormat("#.00");
			// The size is available() bytes divided by 1024, rounded to two decimals by "#.00".
			// E.g. 513000 bytes gives 500.98, which is over 500; 512000 bytes gives 500.00, which
			// passes.
			String strFileSize = df.format((double) size / 1024);
			fileSize = Double.parseDouble(strFileSize);
		}

		return fileSize;
	}

	class ConnectListResultListener implements IResultListener
	{
		@Override
		public void onStart()
		{
			Toast.makeText(context, R.string.ask_submit, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish(Map<String, Object> result)
		{
			showView(result);
		}

		@Override
		public void onFail(int statusCode)
		{
			// Status 2000 shows error_web_notify_text; other failures show a fixed failure
			// message.
			if (2000 == statusCode)
			{
				Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(context, "添加留言失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
