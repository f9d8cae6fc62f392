/*
 * Collects the views of SettingActivity's settings screen and fills two of them at construction:
 * the cache-size text and the Wi-Fi image switch. The constructor looks up the back image, five
 * row buttons, two switch images and two text views, so the activity's content view must be set
 * first. The Wi-Fi value is read once from SettingManager and kept in wifiImg; nothing here
 * updates that field or the image when the setting changes later.
 */
package com.selratra.fupin.activity.act;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.SettingActivity;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.FileUtils;

public class SettingAct {

	private SettingActivity context;

	private ImageView mBackView;

	private LayoutInflater mInflater;
	
	private LinearLayout mLinearLayout;


	private RelativeLayout mFontSizeBtn;

	private RelativeLayout mClearCacheBtn;

	private RelativeLayout mFeedbackBtn;

	private RelativeLayout mUpdateBtn;

	private RelativeLayout mAboutBtn;

	private ImageView mSwitchWifiImg;

	private ImageView mPushImg;
	
	private ProgressDialog dialog;

	private boolean wifiAutoDl;

	private boolean wifiImg;

	private TextView mFontSizeTv;

	private TextView mCacheSize;

	private String downLoadUrl;

	public SettingAct(SettingActivity activity) {
		this.context = activity;
		mInflater = context.getLayoutInflater();
		mBackView = (ImageView) context.findViewById(R.id.back);
		mFontSizeBtn = (RelativeLayout) context.findViewById(R.id.contentSize);
		mClearCacheBtn = (RelativeLayout) context.findViewById(R.id.clearCache);
		mFeedbackBtn = (RelativeLayout) context.findViewById(R.id.feedback);
		mUpdateBtn = (RelativeLayout) context.findViewById(R.id.update);
		mAboutBtn = (RelativeLayout) context.findViewById(R.id.about);
		mSwitchWifiImg = (ImageView) context.findViewById(R.id.switchWifiImg);
		mFontSizeTv = (TextView) context.findViewById(R.id.fontSizeTv);
		mCacheSize = (TextView) context.findViewById(R.id.cache_size);
		// Concatenating with "" turns whatever getAutoCacheSize() returns into its string form for
		// setText, with no formatting or units added here.
		mCacheSize.setText(""+FileUtils.getAutoCacheSize());
		mPushImg = (ImageView) context.findViewById(R.id.pushImg);

		// A true value shows the on drawable and false shows off; isWifiImg() later returns this
		// same stored value.
		wifiImg = SettingManager.getWifiDownloadImage(context);
		if(wifiImg){
			mSwitchWifiImg.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
		}else{
			mSwitchWifiImg.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
		}
	}

	public ImageView getmPushImg() {
		return mPushImg;
	}

	/**
	 * Replacing the reference does not change the screen; later getmPushImg() calls return the new
	 * view instead of the one looked up from pushImg.
	 */
	public void setmPushImg(ImageView mPushImg) {
		this.mPushImg = mPushImg;
	}

	public SettingActivity getContext() {
		return context;
	}

	public ImageView getmBackView() {
		return mBackView;
	}

	public LayoutInflater getmInflater() {
		return mInflater;
	}

	public RelativeLayout getmFontSizeBtn() {
		return mFontSizeBtn;
	}

	public RelativeLayout getmClearCacheBtn() {
		return mClearCacheBtn;
	}

	public RelativeLayout getmFeedbackBtn() {
		return mFeedbackBtn;
	}

	public RelativeLayout getmUpdateBtn() {
		return mUpdateBtn;
	}

	public RelativeLayout getmAboutBtn() {
		return mAboutBtn;
	}

	public ImageView getmSwitchWifiImg() {
		return mSwitchWifiImg;
	}

	public LinearLayout getmLinearLayout() {
		return mLinearLayout;
	}

	public boolean isWifiAutoDl() {
		return wifiAutoDl;
	}

	public boolean isWifiImg() {
		return wifiImg;
	}

	public TextView getmFontSizeTv() {
		return mFontSizeTv;
	}

	public TextView getmCacheSize() {
		return mCacheSize;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public ProgressDialog getDialog() {
		return dialog;
	}
}
