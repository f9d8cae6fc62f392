/*
 * Static helpers that read device facts from the App instance or from a given Context. The network
 * checks go through getActiveNetwork, which turns any failure into null and so into false.
 * initDisplayHeight caches the screen size; until it runs, the size is read from the resource
 * metrics. The device id falls back to a random value stored in the preferences.
 */
package com.selratra.fupin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.baidu.location.LocationClient;
import com.selratra.fupin.base.App;

import java.util.UUID;

/**
 * Device facts: network state, screen size, version and device id.
 */
public class DeviceParameter {

	private static final String KEY_DEVICE_UUID = "device_uuid";

	/**
	 * Stay 0 until initDisplayHeight runs, and the getters treat 0 as not yet recorded.
	 */
	private static int screenWidth;
	private static int screenHeight;

	/** 当前是否有已连接的网络 */
	public static boolean isNetworkConnected() {
		return checkNetwork(App.getInstance());
	}

	public static boolean checkNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前网络是否为WiFi */
	public static boolean isWifiConnected() {
		NetworkInfo info = getActiveNetwork(App.getInstance());
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				return cm.getActiveNetworkInfo();
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel. Example: 3 dp
		// at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Size of a newspaper page: the screen width and width x ratio, shrunk to keep the ratio when
	 * that is taller than the screen less the title and tab bars.
	 *
	 * @return {width, height}
	 */
	public static int[] getPaperMetrics(Context context, float ratio) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = (int) (width * ratio);
		// Example: a 1080 × 1920 px screen at density 3 with ratio 1.5 gives a height of 1620
		// against a limit of 1920 − 336 = 1584, so the page becomes 1056 × 1584.
		int maxHeight = dm.heightPixels - dip2px(context, 112);
		// On a screen too short for the bars the limit is not positive, and the unclamped size is
		// returned.
		if (maxHeight > 0 && height > maxHeight) {
			height = maxHeight;
			width = (int) (height / ratio);
		}
		return new int[] { width, height };
	}

	/** 记录屏幕尺寸 */
	public static void initDisplayHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int getScreenWidth() {
		if (screenWidth == 0) {
			return App.getInstance().getResources().getDisplayMetrics().widthPixels;
		}
		return screenWidth;
	}

	public static int getScreenHeight() {
		if (screenHeight == 0) {
			return App.getInstance().getResources().getDisplayMetrics().heightPixels;
		}
		return screenHeight;
	}

	public static int getCurrentVersionCode() {
		PackageInfo info = getPackageInfo();
		// 0 here, and the empty string below, stand for version info that could not be read.
		return info == null ? 0 : info.versionCode;
	}

	public static String getCurrentVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			App app = App.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * ANDROID_ID, or a random id made once and kept in the preferences when the system gives
	 * none.
	 */
	public static String getDeviceId() {
		App app = App.getInstance();
		String id = null;
		try {
			// A failure here is ignored, and the code falls through to the stored id.
			id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		if (CheckUtils.isEmptyStr(id)) {
			id = PreferenceUtils.getStringPreference(KEY_DEVICE_UUID, "", app);
			// A new id is made only when neither the system nor the preferences supply one, so
			// later calls return the same value.
			if (CheckUtils.isEmptyStr(id)) {
				// Removing the dashes leaves 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				PreferenceUtils.saveStringPreference(KEY_DEVICE_UUID, id, app);
			}
		}
		return id;
	}

	/** 停止定位 */
	public static void destroyLocation(LocationClient client) {
		if (client != null) {
			client.stop();
		}
	}
}
