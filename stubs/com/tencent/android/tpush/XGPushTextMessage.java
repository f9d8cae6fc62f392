/*
 * Stand-in for Tencent XG push (信鸽) com.tencent.android.tpush.XGPushTextMessage: a pass-through
 * (透传) message.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private String title;
	private String content;
	private String customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	/**
	 * Only content has a getter here; the SDK class also has getTitle and getCustomContent.
	 */
	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent="
				+ customContent + "]";
	}
}
