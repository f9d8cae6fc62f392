/*
 * Pairs a Result with its CommentData payload.
 */
package com.selratra.fupin.entry;

public class CommentDataResult {
	private Result result;
	private CommentData data;

	public Result getResult() {
		return result;
	}

	public CommentData getData() {
		return data;
	}
}
