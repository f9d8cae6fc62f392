package com.selratra.fupin.entry;

import java.io.Serializable;

public class CollectionItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int updateState;

	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}
}
