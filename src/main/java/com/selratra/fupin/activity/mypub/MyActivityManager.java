/*
 * Thin singleton that forwards activity registration and shutdown to App's shared activity list,
 * so any caller can record a page or close all recorded pages without going through App directly.
 */
package com.selratra.fupin.activity.mypub;

import android.app.Activity;

import com.selratra.fupin.base.App;

import java.lang.ref.WeakReference;

/**
 * Entry to the activity list that App keeps; it holds no list of its own.
 */
public class MyActivityManager {

	private static MyActivityManager instance;

	private MyActivityManager() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. The object has no
	 * state, so later calls all return the same forwarder.
	 */
	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	/**
	 * Adds the activity to App's list. Keep the returned reference to take it out again with
	 * App.removeActivity.
	 */
	public WeakReference<Activity> addActivity(Activity activity) {
		return App.getInstance().addActivity(activity);
	}

	/** 关闭所有已记录的页面 */
	public void exit() {
		App.getInstance().exit();
	}
}
