/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPushRegisterResult: the result
 * of registerPush, carrying the device token.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "XGPushRegisterResult [token=" + token + "]";
	}
}
