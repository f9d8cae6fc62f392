/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPushClickedResult: a click on
 * (actionType 0) or a clearing of (actionType 2) a push notification.
 */
package com.tencent.android.tpush;

/**
 * Only actionType and content have getters here; the SDK class also has getMsgId and getTitle.
 */
public class XGPushClickedResult {

	private long msgId;
	private String title;
	private String content;
	private long actionType;

	XGPushClickedResult(long msgId, String title, String content, long actionType) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.actionType = actionType;
	}

	public long getActionType() {
		return actionType;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", actionType=" + actionType + "]";
	}
}
