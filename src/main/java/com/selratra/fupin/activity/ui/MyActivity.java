/*
 * Shows the user's account page: a login row that opens the profile or login screen, shortcuts to
 * collection, search, feedback and settings, and two toggles for push and night mode whose icons
 * mirror the stored settings. On creation the icons are set from those settings and getLoginStatus
 * fills the name and avatar from the stored user. Until the app-wide read flag is set,
 * getLoginStatus also posts PostLoginByWeb, and ConnectResultListener either saves the returned
 * user and sets that flag or logs the user off. Results from the login and profile screens come
 * back through onActivityResult, which refreshes the user view, the work tab and the collection.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.PostLoginByWeb;
import com.selratra.fupin.activity.widget.RoundImageView;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.User;
import com.selratra.fupin.manager.PushSettingManager;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class MyActivity extends LeftActivity implements View.OnClickListener {

	// 标题布局
	private RelativeLayout top_title;

	// 推送
	private ImageView mPushImg;
	private ImageView mNightImg;
	// 是否开启消息推送
	private boolean isOpenPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getLoginStatus();
	}

	private void initViews() {
		top_title = (RelativeLayout) findViewById(R.id.top_title_layout);

		mPushImg = (ImageView) findViewById(R.id.pushImg);
		mNightImg = (ImageView) findViewById(R.id.nightImg);

		// Each toggle icon shows on or off from the saved setting, so the screen starts in
		// agreement with SettingManager.
		if (SettingManager.getPushEnabled(this))
			mPushImg
					.setImageDrawable(getResources().getDrawable(R.drawable.on));
		else
			mPushImg.setImageDrawable(getResources()
					.getDrawable(R.drawable.off));

		if (SettingManager.getNightMode(this))
			mNightImg.setImageDrawable(getResources()
					.getDrawable(R.drawable.on));
		else
			mNightImg.setImageDrawable(getResources()
					.getDrawable(R.drawable.off));

		top_title.setVisibility(View.GONE);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getCenterView() {
		return R.layout.activity_my;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_layout:
			if (UserManager.isLogined(this)) {
				// Request codes 10 (profile) and 0 (login) are the ones onActivityResult checks;
				// in both cases the slide-in animation below runs after the launch.
				startActivityForResult(new Intent(this, UserInfoActivity.class), 10);
			}else {
				startActivityForResult(new Intent(this, LoginActivity.class), 0);
			}
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;
		case R.id.rd_collect_rl:
			Intent collectionIntent = new Intent(this, CollectionActivity.class);
			startActivity(collectionIntent);
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;
		case R.id.rd_search_rl:
			Intent intent = new Intent(getApplicationContext(),
					SearchActivity.class);
			intent.putExtra("system", "system");
			startActivity(intent);
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;
		case R.id.rd_rich_rl:
			feedback();
			break;
		case R.id.rd_setting_rl:
			startActivity(new Intent(this, SettingActivity.class));
			overridePendingTransition(R.anim.common_in_from_right,
					R.anim.common_out_to_left);
			break;
		case R.id.nightImg:
			setNight();
			break;
		case R.id.pushImg:
			push();
			break;
		default:
			break;
		}
	}

	/**
	 * 消息推送
	 */
	private void push() {
		// Reads the stored value rather than the field, so the toggle flips whatever is persisted:
		// stored true turns push off and stops it, stored false turns it on and starts it.
		isOpenPush = SettingManager.getPushEnabled(this);
		if (isOpenPush) {
			SettingManager.setPushEnabled(false, this);
			mPushImg
					.setImageDrawable(getResources().getDrawable(R.drawable.off));
			isOpenPush = false;
			PushSettingManager.stopPush(this);
		} else {
			SettingManager.setPushEnabled(true, this);
			mPushImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
			isOpenPush = true;
			PushSettingManager.startPush(this);
		}
	}

	/**
	 * 夜间模式
	 */
	private void setNight() {
		boolean isNight = SettingManager.getNightMode(this);
		// The icon is set for the new mode (stored true shows off) before the inverted value is
		// saved.
		if (isNight)
			mNightImg.setImageDrawable(getResources().getDrawable(
					R.drawable.off));
		else
			mNightImg.setImageDrawable(getResources().getDrawable(
					R.drawable.on));
		SettingManager.setNightMode(!isNight, this);
	}

	/**
	 * 意见反馈
	 */
	private void feedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.common_in_from_right,
				R.anim.common_out_to_left);
	}

	@Override
	public void getLoginStatus() {
		// The app-wide flag is set only after a successful server check, so the request below is
		// posted on each call until one succeeds; both branches render the same cached name and
		// avatar.
		if (!App.getInstance().isLoginStatusRead()) {
			if (UserManager.isLogined(this)) {
				mLoginView = (TextView) findViewById(R.id.login);
				mAvatarView = (RoundImageView) findViewById(R.id.avatar);

				// The display name is the stored fake value with the user name appended, falling
				// back to the login name when the user name is empty; a null prefix gives just
				// that name, e.g. prefix null and user name "li" shows "li".
				String name = UserManager.getUserFake(this);
				if (CheckUtils.isNoEmptyStr(UserManager.getUserName(this))) {
					if (name != null) {
						name += UserManager.getUserName(this);
					} else {
						name = UserManager.getUserName(this);
					}
					mLoginView.setText(name);
				} else {
					if (name != null) {
						name += UserManager.getLoginName(this);
					} else {
						name = UserManager.getLoginName(this);
					}
					mLoginView.setText(name);
				}
				ImageUtils.setImageViewBitmap(UserManager.getUserAvatar(this),
						mAvatarView, R.drawable.sliding_account_avatar);
				Map<String, Object> params = new HashMap<String, Object>();
				// The stored user type must be a numeric string, since it is sent as an integer
				// flag parsed with Integer.parseInt.
				params.put("flag", Integer.parseInt(UserManager
						.getUserType(this)));
				Class<PostLoginByWeb> controller = PostLoginByWeb.class;
				ConnectResultListener resultListener = new ConnectResultListener();
				ActionController.postWeb(this, controller, params,
						resultListener);
			}
		} else {
			if (UserManager.isLogined(this)) {
				mLoginView = (TextView) findViewById(R.id.login);
				mAvatarView = (RoundImageView) findViewById(R.id.avatar);

				String name = UserManager.getUserFake(this);
				if (CheckUtils.isNoEmptyStr(UserManager.getUserName(this))) {
					if (name != null) {
						name += UserManager.getUserName(this);
					} else {
						name = UserManager.getUserName(this);
					}
					mLoginView.setText(name);
				} else {
					if (name != null) {
						name += UserManager.getLoginName(this);
					} else {
						name = UserManager.getLoginName(this);
					}
					mLoginView.setText(name);
				}
				ImageUtils.setImageViewBitmap(UserManager.getUserAvatar(this),
						mAvatarView, R.drawable.sliding_account_avatar);
			}
		}

	}

	/**
	 * Receives the PostLoginByWeb reply requested by getLoginStatus.
	 */
	class ConnectResultListener implements IResultListener {

		@Override
		public void onFinish(Map<String, Object> result) {
			User user = (User) (result.get("data"));
			String status = (String) (result.get("status"));
			// Only an "ok" status with a non-null user counts as success; saving it, refreshing
			// the view and setting the read flag stop later getLoginStatus calls from posting
			// again. Any other reply logs the user off.
			if ("ok".equals(status)&&user!=null) {
				// 解析登录验证返回状态
				UserManager.saveUser(MyActivity.this, user);
				changeUserView();
				App.getInstance().setLoginStatusRead(true);
			} else {
				loginStatusOff();
			}
		}

		@Override
		public void onFail(int statusCode) {
			// Code 2000 only shows a toast and keeps the login, code 4000 logs off, and any other
			// code does nothing.
			if (2000 == statusCode) {
				Toast.makeText(MyActivity.this, R.string.error_web_notify_text,
						Toast.LENGTH_SHORT).show();
			} else if (4000 == statusCode) {
				loginStatusOff();
			}
		}

		@Override
		public void onStart() {

		}

	}

	/**
	 * 清除User相关数据
	 */
	private void loginStatusOff() {
		// The stored user is cleared first so changeUserView and checkWorkTab see the logged-out
		// state.
		UserManager.logOff();
		changeUserView();
		checkWorkTab();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing; on RESULT_OK from either request code the user view is
		// refreshed, and the work tab and collection are updated for any request that returned OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {// 登录
				changeUserView();
			}
			if (requestCode == 10) {// 用户信息
				changeUserView();
			}
			checkWorkTab();
			synchCollection();
		}
	}

}
