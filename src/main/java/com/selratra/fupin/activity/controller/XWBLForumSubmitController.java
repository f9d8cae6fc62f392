/*
 * Validates a news tip form and posts it with its image files to the web. The checks run in a
 * fixed order, and the first one that fails shows a toast and stops the submission. The reply is
 * read from the detail map in the result: code "0" shows success and closes the form through the
 * activity, and other codes show the server's err text.
 */
package com.selratra.fupin.activity.controller;

import android.text.TextUtils;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.PostXWBLByWeb;
import com.selratra.fupin.activity.ui.XinWenBaoLiaoActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.DeviceParameter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻爆料
 */
public class XWBLForumSubmitController {
	private XinWenBaoLiaoActivity context;

	public XWBLForumSubmitController(XinWenBaoLiaoActivity context) {
		this.context = context;
	}

	public void getData(List<File> imgs, String name, String phone,
			String title, String content) {
		String userId = UserManager.getUserId(context);
		// Order of checks: empty title, empty content, title over 22, content under 20, content
		// over 1000. String.length counts UTF-16 units, so a 22-character title passes and 23
		// fails.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(context, "请填写爆料主题!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(context, "请填写爆料内容!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(title) && title.length() > 22) {
			Toast.makeText(context, " 爆料主题不得超过22字!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Content of 20 to 1000 characters passes; 19 or 1001 fails.
		if (!TextUtils.isEmpty(content) && content.length() < 20) {
			Toast.makeText(context, " 爆料内容不得少于20字!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!TextUtils.isEmpty(content) && content.length() > 1000) {
			Toast.makeText(context, " 爆料内容不得多于1000字!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// name and phone are sent twice, also as userName and userPhone, and userIP is sent empty.
		params.put("name", name);
		params.put("phone", phone);
		params.put("title", title);
		params.put("content", content);
		params.put("attachment", imgs);
		params.put("userId", userId);
		params.put("userName", name);
		params.put("userPhone", phone);
		params.put("userIP", "");
		params.put("udid", DeviceParameter.getDeviceId());

		ConnectListResultListener resultListener = new ConnectListResultListener();
		ActionController.postWeb(context, PostXWBLByWeb.class, params,
				resultListener);
	}

	class ConnectListResultListener implements IResultListener {
		@Override
		public void onStart() {
			// Shown when the request starts, before any reply.
			Toast.makeText(context, R.string.ask_submit, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			showView(result);
		}

		@Override
		public void onFail(int statusCode) {
			// Either branch shows the same web error text.
			if (2000 == statusCode) {
				Toast.makeText(context, R.string.error_web_notify_text,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.error_web_notify_text,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showView(Map<String, Object> result) {
		if (result != null) {
			Map<String, String> res = (Map<String, String>) result
					.get("detail_by_web");
			// Without a detail map the success toast still shows but submitFinish is not called; a
			// null result shows nothing.
			if (res != null) {
				String code = res.get("code");
				if ("0".equals(code)) {
					Toast.makeText(context, "添加 爆料成功", Toast.LENGTH_SHORT)
							.show();
					context.submitFinish();
				} else {
					Toast.makeText(context, res.get("err"), Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(context, "添加 爆料成功", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
