/*
 * Runs a BaseAction subclass given by its class: each post method makes a new instance by
 * reflection and calls its execute on the caller's thread. The three post methods differ only in
 * name and share one path.
 */
package com.selratra.fupin.controller;

import android.content.Context;

import java.util.Map;

/**
 * 业务Action调度。每次调用新建一个Action实例(Action在实例字段里保存参数和回调)，
 * 在调用线程上同步执行；网络Action自行启动AsyncTask，在主线程回调。
 */
public final class ActionController {

	private ActionController() {
	}

	/** 网络请求Action，须在主线程调用 */
	public static void postWeb(Context context, Class<? extends BaseAction> action,
			Map<String, Object> params, IResultListener listener) {
		execute(context, action, params, listener);
	}

	/** 本地文件存取Action */
	public static void postFile(Context context, Class<? extends BaseAction> action,
			Map<String, Object> params, IResultListener listener) {
		execute(context, action, params, listener);
	}

	/** 本地数据库存取Action */
	public static void postDB(Context context, Class<? extends BaseAction> action,
			Map<String, Object> params, IResultListener listener) {
		execute(context, action, params, listener);
	}

	private static void execute(Context context, Class<? extends BaseAction> action,
			Map<String, Object> params, IResultListener listener) {
		// A null class or a failed instantiation returns without calling the listener, so the
		// caller gets no onStart, onFinish or onFail.
		if (action == null) {
			return;
		}
		BaseAction instance;
		try {
			instance = action.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		instance.execute(context, params, listener);
	}
}
