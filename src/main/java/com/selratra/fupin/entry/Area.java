/*
 * Clickable region: the newsid it links to and its polygon coordinates.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class Area implements Serializable {
	private static final long serialVersionUID = 1L;

	private String newsid;
	/** 热区多边形各顶点 "x1,y1,x2,y2,..."，已按请求的版面宽高(w、h)换算 */
	private String coords;

	public String getNewsid() {
		return newsid;
	}

	public String getCoords() {
		return coords;
	}
}
