package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

/**
 * 个人信息：显示头像、昵称、性别、地区、邮箱、手机；退出登录。
 * 头像或资料有变化(或退出)时以RESULT_OK返回，调用页据此刷新
 */
public class UserInfoActivity extends MActivity {

	private boolean picChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("个人信息");
		hideNextBtn();
		showUser();
		findViewById(R.id.userinfo_logout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserManager.logOff();
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private void showUser() {
		ImageView avatarView = (ImageView) findViewById(R.id.userinfo_avatar);
		ImageUtils.setImageViewBitmap(UserManager.getUserAvatar(this), avatarView, R.drawable.sliding_account_avatar);
		String name = UserManager.getUserName(this);
		if (CheckUtils.isEmptyStr(name)) {
			name = UserManager.getLoginName(this);
		}
		setText(R.id.userinfo_name, name);
		setText(R.id.userinfo_gender, UserManager.getUserGender(this));
		setText(R.id.userinfo_local, UserManager.getUserLocal(this));
		setText(R.id.userinfo_email, UserManager.getUserEmail(this));
		setText(R.id.userinfo_phone, UserManager.getUserPhone(this));
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	/** 头像已上传(UserInfoWebController调用)，返回时通知调用页 */
	public void setPicChange(boolean picChange) {
		this.picChange = picChange;
		if (picChange) {
			showUser();
		}
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_user_info, null);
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
	public void finish() {
		if (picChange) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void next() {
	}
}
