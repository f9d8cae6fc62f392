/*
 * Pairs one TaskDetail with a list of SelratraComment, both set through setters; the class offers
 * no getters.
 */
package com.selratra.fupin.entry;

import java.util.List;

public class TaskDetailResult {
	private TaskDetail taskDetail;
	private List<SelratraComment> selratraComment;

	public void setTaskDetail(TaskDetail taskDetail) {
		this.taskDetail = taskDetail;
	}

	public void setSelratraComment(List<SelratraComment> selratraComment) {
		this.selratraComment = selratraComment;
	}
}
