/*
 * Receives a NetTask's tag and its raw background result once the task finishes.
 */
package com.selratra.fupin.http;

public interface IBindData {
	public void bindData(int tag, Object result);

}
