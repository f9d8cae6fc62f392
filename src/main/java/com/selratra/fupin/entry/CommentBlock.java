/*
 * One comment with its id and content text, serialized along with its CommentData.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class CommentBlock implements Serializable {
	private static final long serialVersionUID = 1L;

	private String comment_id;
	private String content;

	public String getComment_id() {
		return comment_id;
	}

	public String getContent() {
		return content;
	}
}
