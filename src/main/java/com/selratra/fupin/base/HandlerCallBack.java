/*
 * Callback that receives an integer flag, as MyMainHandler passes for message codes 1 to 3.
 */
package com.selratra.fupin.base;

public interface HandlerCallBack {
	public void handlerCallBack(int flag);
}
