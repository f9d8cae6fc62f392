/*
 * Wraps the list of AskCommentItem entries of one comment block.
 */
package com.selratra.fupin.entry;

import java.util.List;

public class AskComment {
	private List<AskCommentItem> comments_items;

	public List<AskCommentItem> getComments_items() {
		return comments_items;
	}
}
