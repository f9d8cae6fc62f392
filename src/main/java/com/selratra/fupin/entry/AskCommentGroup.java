/*
 * Holds the newcomments list of AskComment blocks.
 */
package com.selratra.fupin.entry;

import java.util.List;

public class AskCommentGroup {
	private List<AskComment> newcomments;

	public List<AskComment> getNewcomments() {
		return newcomments;
	}
}
