/*
 * Small helpers for views and forms: setText that shows null as empty, a check that accepts a
 * mobile or a landline number, a dp-to-pixel delegate, and storing log text in preferences.
 */
package com.selratra.fupin.utils;

import android.content.Context;
import android.widget.TextView;

import java.util.regex.Pattern;

public class Utils {

	/**
	 * Preference key under which setLogText stores the text.
	 */
	private static final String KEY_LOG_TEXT = "log_text";

	/** 11位手机号 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 固定电话：区号0开头3到4位（可带-），号码7到8位 */
	private static final Pattern TELEPHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

	/** 运行中记下的日志文字，退出时保存 */
	public static String logStringCache = "";

	/** null显示为空 */
	public static void setViewText(TextView view, String text) {
		if (view != null) {
			view.setText(text == null ? "" : text);
		}
	}

	/** 手机号或固定电话 */
	public static boolean isTelCorrect(String tel) {
		if (tel == null) {
			return false;
		}
		tel = tel.trim();
		// Both are tried on the trimmed text. The two cannot both match, because a mobile number
		// starts with 1 and a landline with 0.
		return MOBILE.matcher(tel).matches() || TELEPHONE.matcher(tel).matches();
	}

	public static int dip2px(Context context, float dpValue) {
		return DeviceParameter.dip2px(context, dpValue);
	}

	/** 保存日志文字 */
	public static void setLogText(Context context, String text) {
		PreferenceUtils.saveStringPreference(KEY_LOG_TEXT, text, context);
	}
}
