/*
 * Base for every page. It applies the saved night-mode brightness on create and offers toasts, a
 * reusable progress dialog and the audio float bar toggle; the layout is left to subclasses.
 */
package com.selratra.fupin.activity.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.selratra.fupin.activity.widget.SeekView;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.music.audio.DDAudioManager;

/**
 * 所有页面的基类。不设置布局(子类在super.onCreate之后自行设置)，提供提示、等待框、
 * 音频浮动条和夜间模式等公共功能。
 */
public abstract class BaseActivity extends FragmentActivity {

	/** 音频播放浮动条，由含有它的页面赋值 */
	protected SeekView seekView;

	private ProgressDialog defaultDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every page creation, so a page opened after the setting changed starts at the
		// matching brightness.
		setNightOrLightMode(SettingManager.getNightMode(this));
	}

	/** 正在播放音频时显示浮动条，否则隐藏 */
	protected void initSeekView() {
		// Pages without the float bar leave seekView null, and then this does nothing.
		if (seekView != null) {
			if (DDAudioManager.getInstance(this).isPlaying()) {
				seekView.setVisibility(View.VISIBLE);
			} else {
				seekView.setVisibility(View.GONE);
			}
		}
	}

	protected void showDefaultDialog(int resId) {
		showDefaultDialog(getString(resId));
	}

	protected void showDefaultDialog(String msg) {
		// Showing a dialog on a finishing activity's window can fail, so the call is skipped then.
		if (isFinishing()) {
			return;
		}
		// One dialog per page is reused; a second call while it is showing only replaces the
		// message.
		if (defaultDialog == null) {
			defaultDialog = new ProgressDialog(this);
		}
		defaultDialog.setMessage(msg);
		if (!defaultDialog.isShowing()) {
			defaultDialog.show();
		}
	}

	protected void dismissDefaultDialog() {
		if (defaultDialog != null && defaultDialog.isShowing()) {
			defaultDialog.dismiss();
		}
	}

	public void toast(int resId) {
		IntentUtils.displayMsg(resId, this);
	}

	public void toast(String msg) {
		IntentUtils.displayMsg(msg, this);
	}

	/** 检查新工作信息，由主页面实现 */
	public void checkNewWork() {
	}

	/** 标题栏返回，默认不处理 */
	protected void back() {
	}

	/** 报纸页面的报纸名(papername)，其他页面为null */
	public String getActivityType() {
		return getIntent().getStringExtra("papername");
	}

	/** 夜间模式降低本页面亮度，日间模式跟随系统亮度 */
	public void setNightOrLightMode(boolean night) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Brightness is set on this window only; BRIGHTNESS_OVERRIDE_NONE hands control back to
		// the system setting.
		lp.screenBrightness = night ? 0.2f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		getWindow().setAttributes(lp);
	}
}
