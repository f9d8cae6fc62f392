/*
 * FileTask calls one of these on the main thread after each cache read.
 */
package com.selratra.fupin.http;

/**
 * 本地缓存读取回调，data为反序列化后的列表
 */
public interface FileCallBack {

	public void onSuccess(Object data);

	public void onFailure();

}
