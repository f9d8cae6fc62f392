/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPushShowedResult: a push
 * notification that was shown.
 */
package com.tencent.android.tpush;

/**
 * No getters here, unlike the SDK class, which has getMsgId, getTitle and getContent.
 */
public class XGPushShowedResult {

	private long msgId;
	private String title;
	private String content;

	XGPushShowedResult(long msgId, String title, String content) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
	}

	@Override
	public String toString() {
		return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ "]";
	}
}
