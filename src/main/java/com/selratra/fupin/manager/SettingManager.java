/*
 * Static accessors for user preferences, each stored under its own key: no-image mode, font size,
 * Wi-Fi auto download, Wi-Fi image download, push and night mode. Some setters also act at once:
 * Wi-Fi auto download broadcasts two change actions, and night mode restyles the current activity.
 * getSettingInfoList and saveSettingInfo convert four of these settings to and from a list of
 * strings in a fixed order.
 */
package com.selratra.fupin.manager;

import android.content.Context;
import android.content.Intent;

import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {
	
	public static final String KEY_NO_IMAGE_MODE = "keyNoImageMode";
    public static final String FONTSIZE = "fontsize";
    public static final String WIFIAUTODL = "wifiautodl";
    public static final String WIFIDLIMAGE = "wifidlimage";
    public static final String WIFIAUTODL_CHANGE_NEWS = "com.people.wifiautodl_news";
    public static final String WIFIAUTODL_CHANGE_LISTEN = "com.people.wifiautodl_listen";
    public static final String WIFIDLIMAGE_CHANGE = "com.people.wifidlimage";
    /**
     * Same key text as PushSettingManager.PUSH_ENABLE, so both refer to one stored value.
     */
    public static final String KEY_PUSH_ENABLE = "push_enable";

	public static final String NO_IMAGE_MODE = "com_people_no_image_mode";

	public static boolean getImageMode(Context context) {
		return PreferenceUtils.getBoolPreference(KEY_NO_IMAGE_MODE, context);
	}

	public static void setImageMode(boolean isNoImg, Context context) {
		PreferenceUtils.saveBoolPreference(KEY_NO_IMAGE_MODE, isNoImg, context);
	}
	
	/** 获取设置的字体大小 */
    public static int getFontSize(Context context)
    {
        // Defaults to 1 when no size has been saved.
        return PreferenceUtils.getIntPreference(FONTSIZE, 1, context);
    }
    
    /** 保存字体大小 */
    public static void setFontSize(int fontSize)
    {
        // Uses the PreferenceUtils overload that takes no context.
        PreferenceUtils.saveIntPreference(FONTSIZE, fontSize);
    }
    
    /** 设置wifi下自动下载 */
    public static void setWifiAutoDownload(boolean autoDl, Context context)
    {
        PreferenceUtils.saveBoolPreference(WIFIAUTODL, autoDl, context);
        
        // Two separate broadcasts, one for news and one for listen downloads, are sent after the
        // value is saved, so receivers read the new setting.
        Intent newIt = new Intent();
        newIt.setAction(WIFIAUTODL_CHANGE_NEWS);
        context.sendBroadcast(newIt);
        Intent lisIt = new Intent();
        lisIt.setAction(WIFIAUTODL_CHANGE_LISTEN);
        context.sendBroadcast(lisIt);
    }
    
    /** 获取wifi下自动下载 */
    public static boolean getWifiAutoDownload(Context context)
    {
        return PreferenceUtils.getBoolPreference(WIFIAUTODL, false, context);
    }
    
    /** 设置wifi下下载图片 */
    public static void setWifiDownloadImage(boolean dlImg, Context context)
    {
        PreferenceUtils.saveBoolPreference(WIFIDLIMAGE, dlImg, context);
    }
    
    /** 获取wifi下下载图片 */
    public static boolean getWifiDownloadImage(Context context)
    {
        return PreferenceUtils.getBoolPreference(WIFIDLIMAGE, false, context);
    }
    
    /** 获取推送是否使能 */
    public static boolean getPushEnabled(Context context)
    {
        // Push is treated as enabled until the user turns it off.
        return PreferenceUtils.getBoolPreference(KEY_PUSH_ENABLE, true, context);
    }
    
    /** 保存推送使能状态 */
    public static void setPushEnabled(boolean enabled, Context context)
    {
        PreferenceUtils.saveBoolPreference(KEY_PUSH_ENABLE, enabled, context);
    }
    
    /**
     * The order is fixed: push, wifi image download, night mode, font size. Flags are stored as
     * "1" or "0". saveSettingInfo reads the same order.
     */
    public static List<String> getSettingInfoList(Context context) {
    	List<String> settingInfo = new ArrayList<String>();
    	boolean isPush = getPushEnabled(context);
    	boolean wifiDownLoad = getWifiDownloadImage(context);
    	boolean isNightMode = getNightMode(context);
    	int size = getFontSize(context);
    	settingInfo.add(isPush ? "1" : "0");
    	settingInfo.add(wifiDownLoad ? "1" : "0");
    	settingInfo.add(isNightMode ? "1" : "0");
    	settingInfo.add(size + "");
    	return settingInfo;
    }
    
    public static void setNightMode(boolean enabled, Context context) {
    	PreferenceUtils.saveBoolPreference("night_mode", enabled, context);
    	// Only a BaseActivity context is restyled immediately, and other contexts just store the
    	// flag; errors while restyling are printed, not thrown.
    	if(context instanceof BaseActivity) {
    	    try {
	    		((BaseActivity)context).setNightOrLightMode(enabled);
    	    } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    public static boolean getNightMode(Context context) {
		return PreferenceUtils.getBoolPreference("night_mode", false, context);
    }
    
    public static void saveSettingInfo(List<String> settingInfo, Context context) {
		// Any value other than "0" counts as true, e.g. "1" or "yes". The list needs at least
		// three entries, and a missing or non-numeric fourth entry is caught and leaves the font
		// size unchanged. For example, ["1","0","1","big"] sets three flags and skips the size.
		if (CheckUtils.isNoEmptyList(settingInfo)) {
			setPushEnabled(!"0".equals(settingInfo.get(0)), context);
			setWifiDownloadImage(!"0".equals(settingInfo.get(1)), context);
			setNightMode("0".equals(settingInfo.get(2)) ? false : true, context);
			try {
				setFontSize(Integer.parseInt(settingInfo.get(3)));
			} catch (Exception e) {
			}
		}
	}
}
