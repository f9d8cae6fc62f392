/*
 * Forwards the connectivity check to DeviceParameter.isNetworkConnected, which uses the App
 * context.
 */
package com.selratra.fupin.utils;

public class CommonUtils {

	/** 当前是否有可用网络 */
	public static boolean isNetworkConnected() {
		return DeviceParameter.isNetworkConnected();
	}
}
