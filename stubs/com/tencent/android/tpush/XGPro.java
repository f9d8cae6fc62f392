/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPro, the SDK's "pro" switch.
 * No network: it only records the flag.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {

	private static volatile boolean enabled;

	public static void enableXGPro(Context context, boolean enable) {
		enabled = enable;
	}
}
