/*
 * Settings screen whose views belong to SettingAct. onCreate fills in the current font-size name
 * and the push switch image from SettingManager, then routes every clickable view to one onClick.
 * Toggles save the flipped preference first and then redraw their image from the new value. Push
 * toggling also starts or stops push through PushSettingManager. Cache clearing runs off the main
 * thread and updates the cache size text afterwards.
 */
package com.selratra.fupin.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.act.SettingAct;
import com.selratra.fupin.activity.controller.CheckUpdateController;
import com.selratra.fupin.base.ImageCache;
import com.selratra.fupin.manager.PushSettingManager;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.io.File;

/**
 * 设置：字体大小、清除缓存、意见反馈、检查更新、关于、仅WiFi下载图片、消息推送
 */
public class SettingActivity extends MActivity implements View.OnClickListener {

	/**
	 * Indexed by the stored font size, so SettingManager.getFontSize must return 0 to 3; for
	 * example, 2 shows "大".
	 */
	private static final String[] FONT_SIZE_NAMES = new String[] { "小", "中", "大", "特大" };

	private SettingAct act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
		hideNextBtn();
		act = new SettingAct(this);
		act.getmFontSizeTv().setText(FONT_SIZE_NAMES[SettingManager.getFontSize(this)]);
		act.getmPushImg().setImageResource(SettingManager.getPushEnabled(this) ? R.drawable.on : R.drawable.off);

		act.getmFontSizeBtn().setOnClickListener(this);
		act.getmClearCacheBtn().setOnClickListener(this);
		act.getmFeedbackBtn().setOnClickListener(this);
		act.getmUpdateBtn().setOnClickListener(this);
		act.getmAboutBtn().setOnClickListener(this);
		act.getmSwitchWifiImg().setOnClickListener(this);
		act.getmPushImg().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentSize:
			chooseFontSize();
			break;
		case R.id.clearCache:
			clearCache();
			break;
		case R.id.feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.update:
			new CheckUpdateController(this, null).getData("unauto");
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			break;
		case R.id.switchWifiImg:
			// The new value is the negation of the stored one. It is saved before the image is
			// updated to match it.
			boolean wifiImg = !SettingManager.getWifiDownloadImage(this);
			SettingManager.setWifiDownloadImage(wifiImg, this);
			act.getmSwitchWifiImg().setImageResource(wifiImg ? R.drawable.on : R.drawable.off);
			break;
		case R.id.pushImg:
			// The branch is chosen from the stored setting, not from the image currently shown.
			if (SettingManager.getPushEnabled(this)) {
				SettingManager.setPushEnabled(false, this);
				act.getmPushImg().setImageResource(R.drawable.off);
				PushSettingManager.stopPush(this);
			} else {
				SettingManager.setPushEnabled(true, this);
				act.getmPushImg().setImageResource(R.drawable.on);
				PushSettingManager.startPush(this);
			}
			break;
		default:
			break;
		}
	}

	private void chooseFontSize() {
		// The dialog preselects the current size. Choosing an item saves it and closes the dialog
		// at once, with no confirm button.
		new AlertDialog.Builder(this).setTitle("字体大小")
				.setSingleChoiceItems(FONT_SIZE_NAMES, SettingManager.getFontSize(this),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								SettingManager.setFontSize(which);
								act.getmFontSizeTv().setText(FONT_SIZE_NAMES[which]);
								dialog.dismiss();
							}
						}).show();
	}

	/** 删除缓存的数据文件和下载的图片，完成后刷新缓存大小 */
	private void clearCache() {
		new AsyncTask<Void, Void, Double>() {

			@Override
			protected Double doInBackground(Void... params) {
				// getDirUrl("")即数据缓存的根目录
				FileUtils.delAllFiles(FileUtils.getDirUrl(""));
				// The image cache directory is taken as the parent of a key's file, and everything
				// in it is deleted. A null parent skips this step.
				File imageDir = ImageCache.getInstance().getFileForKey("").getParentFile();
				if (imageDir != null) {
					FileUtils.delAllFiles(imageDir.getAbsolutePath());
				}
				// The size is recomputed after deletion and shown as a plain number, for example
				// "0.0".
				return FileUtils.getAutoCacheSize();
			}

			@Override
			protected void onPostExecute(Double size) {
				act.getmCacheSize().setText("" + size);
				IntentUtils.displayMsg("缓存已清除", SettingActivity.this);
			}
		}.execute();
	}

	@Override
	protected View getCenterView() {
		return inflater.inflate(R.layout.activity_setting, null);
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
