/*
 * Holds one Task and one Log through setters only; it exposes no getters.
 */
package com.selratra.fupin.entry;

public class WorkResultData {
	private Task task;
	private Log log;

	public void setTask(Task task) {
		this.task = task;
	}

	public void setLog(Log log) {
		this.log = log;
	}
}
