/*
 * Shows toasts from any thread and opens links in the system browser. displayMsg posts to a
 * main-thread Handler, created lazily and shared, when it is called from a background thread.
 * callSystemBrowser launches a view intent for the url and shows a toast when no app can handle
 * it.
 */
package com.selratra.fupin.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class IntentUtils {

	private static Handler mainHandler;

	public static void displayMsg(int resId, Context context) {
		if (context == null) {
			return;
		}
		displayMsg(context.getString(resId), context);
	}

	/**
	 * Shows a short toast. Callable from any thread: off the main thread the toast is posted to
	 * it.
	 */
	public static void displayMsg(final String msg, Context context) {
		if (context == null || msg == null) {
			return;
		}
		// Using the application context keeps a posted toast from holding on to an Activity.
		final Context appContext = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		// Toasts must be created on a looper thread, so calls made from elsewhere go through the
		// main handler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * synchronized because background threads may call this at the same time, so only one Handler
	 * is created.
	 */
	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Opens the url in the system browser; the context may be the application context.
	 *
	 * @param title 未使用
	 */
	public static void callSystemBrowser(String url, String title, Context context) {
		if (CheckUtils.isEmptyStr(url) || context == null) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK is needed when the context is not an Activity, for example the application
			// context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			displayMsg("没有可以打开链接的浏览器", context);
		}
	}
}
