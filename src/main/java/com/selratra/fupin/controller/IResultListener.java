/*
 * Callback of an action that reports its start, its result map or a failure status code.
 */
package com.selratra.fupin.controller;

import java.util.Map;

/**
 * 业务Action的结果回调。
 * statusCode: 2000 无网络, 3000 无数据/本地读取或解析失败, 4000 网络请求失败。
 */
public interface IResultListener {

	public void onStart();

	public void onFinish(Map<String, Object> result);

	public void onFail(int statusCode);

}
