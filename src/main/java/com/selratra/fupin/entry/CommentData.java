/*
 * Holds the live list of CommentBlock; getLive returns the stored list, not a copy.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentData implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<CommentBlock> live;

	public ArrayList<CommentBlock> getLive() {
		return live;
	}
}
