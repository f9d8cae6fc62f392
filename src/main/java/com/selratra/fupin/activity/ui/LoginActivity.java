/*
 * Login page. It checks that both fields are filled, then hands the credentials to
 * LoginWebController, which completes the login. If the account's email is not activated,
 * showActivationDialog offers to resend the activation mail in the background, and the register
 * button opens RegisterActivity.
 */
package com.selratra.fupin.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.controller.LoginWebController;
import com.selratra.fupin.http.HttpRequestUtils;
import com.selratra.fupin.utils.IntentUtils;

/**
 * 登录：用户名(登录名、邮箱或手机号)和密码，成功后LoginWebController保存用户并以RESULT_OK关闭；
 * 邮箱未激活时提示并可重发激活邮件；没有账号时进入注册
 */
public class LoginActivity extends MActivity implements View.OnClickListener {

	private EditText nameEt;
	private EditText passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("登录");
		hideNextBtn();
		// These views exist because MActivity.onCreate already added activity_login as the center
		// view.
		nameEt = (EditText) findViewById(R.id.login_name);
		passwordEt = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			// The name is trimmed, but the password is sent as typed, so spaces in a password are
			// kept.
			String name = nameEt.getText().toString().trim();
			String password = passwordEt.getText().toString();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
				IntentUtils.displayMsg("请输入用户名和密码", this);
				return;
			}
			// 1 本站账号
			new LoginWebController(this).getData(name, password, "", "", "", 1);
			break;
		case R.id.login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * 邮箱账号未激活：提示，可重发激活邮件
	 */
	public void showActivationDialog() {
		// 登录时填的邮箱(或登录名)，服务器据此找到账号的注册邮箱
		final String email = nameEt.getText().toString().trim();
		// email is captured when the dialog opens, so edits made while it shows do not change the
		// request.
		new AlertDialog.Builder(this).setTitle("账号未激活")
				.setMessage("该账号还未激活，请到注册邮箱查收激活邮件后再登录")
				.setPositiveButton("重发激活邮件", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncTask<Void, Void, String>() {

							@Override
							protected String doInBackground(Void... params) {
								// Runs off the main thread because it is a network call.
								return new HttpRequestUtils().sendActivationEmail(email);
							}

							@Override
							protected void onPostExecute(String result) {
								// Only null counts as failure; any non-null reply is reported as
								// sent.
								if (result == null) {
									IntentUtils.displayMsg("发送失败", LoginActivity.this);
								} else {
									IntentUtils.displayMsg("激活邮件已发送", LoginActivity.this);
								}
							}
						}.execute();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_login, null);
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void back() {
		finish();
	}

	@Override
	protected void next() {
	}
}
