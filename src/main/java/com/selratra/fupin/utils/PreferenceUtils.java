/*
 * Reads and writes typed values in one private SharedPreferences file. Every save uses commit, so
 * the value is on disk when the call returns. Getters fall back to the given default when the key
 * is missing.
 */
package com.selratra.fupin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selratra.fupin.base.App;

/**
 * The app's one SharedPreferences file. The methods without a Context use the application.
 */
public class PreferenceUtils {

	private static final String PREFERENCE_NAME = "selratra_fupin";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringPreference(String key, String defValue, Context context) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void saveStringPreference(String key, String value, Context context) {
		// commit writes synchronously and blocks the caller until the disk write ends; its success
		// result is ignored.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** 默认false */
	public static boolean getBoolPreference(String key, Context context) {
		return getBoolPreference(key, false, context);
	}

	public static boolean getBoolPreference(String key, boolean defValue, Context context) {
		// A key stored with another type makes getBoolean throw ClassCastException instead of
		// returning the default.
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void saveBoolPreference(String key, boolean value, Context context) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntPreference(String key, int defValue, Context context) {
		return getPreferences(context).getInt(key, defValue);
	}

	/**
	 * Uses the application instance, so it works where no Context is at hand.
	 */
	public static void saveIntPreference(String key, int value) {
		getPreferences(App.getInstance()).edit().putInt(key, value).commit();
	}

	public static long getLongPreference(String key, long defValue, Context context) {
		return getPreferences(context).getLong(key, defValue);
	}

	public static void saveLongPreference(String key, long value, Context context) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	public static void removePreference(String key) {
		// Removing the key makes later getters return their default.
		getPreferences(App.getInstance()).edit().remove(key).commit();
	}
}
