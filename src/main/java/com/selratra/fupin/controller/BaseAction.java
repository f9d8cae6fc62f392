/*
 * Base of every action ActionController runs: execute hands over to executePrivate, and each
 * subclass decides there when onExecute runs.
 */
package com.selratra.fupin.controller;

import android.content.Context;

import java.util.Map;

/**
 * 业务Action基类。ActionController先调用executePrivate(网络检查、数据库初始化等)，
 * 再由它调用具体业务onExecute。
 */
public abstract class BaseAction {

	/**
	 * Public and without arguments, as ActionController's newInstance requires.
	 */
	public BaseAction() {
	}

	/** 执行本Action(与ActionController.postXXX相同) */
	public void execute(Context context, Map<String, Object> params, IResultListener listener) {
		executePrivate(context, params, listener);
	}

	public abstract void executePrivate(Context context, Map<String, Object> params, IResultListener listener);

	public abstract void onExecute(Context context, Map<String, Object> params, IResultListener listener);

}
