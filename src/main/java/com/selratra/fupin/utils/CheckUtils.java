/*
 * Provides null-tolerant checks for empty lists and blank strings, plus a test of whether a named
 * refresh interval has passed since a stored timestamp.
 */
package com.selratra.fupin.utils;

import android.text.TextUtils;

import java.util.Date;
import java.util.List;

public class CheckUtils {

	/**
	 * 是否为空集合
	 * @param list
	 * @return
	 */
	public static boolean isEmptyList(List list) {
		return list == null || list.size() <= 0 ;
	}

	/**
	 * 是否为非空集合
	 * @param list
	 * @return
	 */
	public static boolean isNoEmptyList(List list) {
		return !isEmptyList(list);
	}

	/**
	 * 是否为空字符串:判断依据有三点，1.值为null或（"null"）2.去除空格之后为""3.值为空格字符
	 * @param value
	 * @return
	 */
	public static boolean isEmptyStr(String value) {
		// True for null, "", any string that trims to empty such as a tab, or the literal text
		// "null"; "null " with a trailing space is not empty.
		return TextUtils.isEmpty(value) || value.equals(" ") ||	value.trim().equals("") ||	"null".equals(value);
	}
	
	/**
	 * 是否为非空字符串
	 * @param value
	 * @return
	 */
	public static boolean isNoEmptyStr(String value) {
		return !isEmptyStr(value);
	}

	/**
	 * A lastRefreshTime of 0 always counts as timed out. Otherwise the gap to now, in
	 * milliseconds, must strictly exceed the named interval: a refresh 6 minutes ago with
	 * "five_minute" gives 360000 > 300000, so true. An unknown name never times out.
	 */
	public static boolean isTimeOut(long lastRefreshTime, String refreshTime) {
		boolean timeOut = false;
		if (lastRefreshTime != 0) {
			Date currentDate = new Date();
			long currentLong = currentDate.getTime();
			long gap = currentLong - lastRefreshTime;
			if ("half_hour".equals(refreshTime)
					&& gap > 30 * 60 * 1000) {
				timeOut = true;
			} else if ("five_minute".equals(refreshTime)
					&& gap > 5 * 60 * 1000) {
				timeOut = true;
			} else if ("one_hour".equals(refreshTime)
					&& gap > 60 * 60 * 1000) {
				timeOut = true;
			} else if ("six_hour".equals(refreshTime)
					&& gap > 6 * 60 * 60 * 1000) {
				timeOut = true;
			} else if ("twelve_hour".equals(refreshTime)
					&& gap > 12 * 60 * 60 * 1000) {
				timeOut = true;
			}else if ("two_hour".equals(refreshTime)
					&& gap > 2 * 60 * 60 * 1000) {
				timeOut = true;
			}else if ("ten_minute".equals(refreshTime)
					&& gap > 10 * 60 * 1000) {
				timeOut = true;
			}else if ("five_day".equals(refreshTime)
					&& gap > 5 * 24 * 60 * 60 * 1000) {
				timeOut = true;
			}
	
		}else {
			timeOut = true;
		}
		return timeOut;
	}

}
