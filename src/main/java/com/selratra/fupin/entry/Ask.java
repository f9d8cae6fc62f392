/*
 * One question with its reply: type name, title, time, asker and addressed government, question
 * content, then the reply content, replying organization and reply time. All fields are read-only
 * here and null on a new instance.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class Ask implements Serializable {
	private static final long serialVersionUID = 1L;

	private String typeName;
	private String title;
	private String questionTime;
	private String userName;
	private String governmentName;
	private String questionContent;
	private String replyContent;
	private String organization;
	private String replyTime;

	public String getTypeName() {
		return typeName;
	}

	public String getTitle() {
		return title;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getGovernmentName() {
		return governmentName;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getOrganization() {
		return organization;
	}

	public String getReplyTime() {
		return replyTime;
	}
}
