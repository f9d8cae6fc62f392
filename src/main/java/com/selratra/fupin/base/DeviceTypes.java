package com.selratra.fupin.base;

public enum DeviceTypes {
	/**
	 * Screen size classes, largest first, each with its minimum size.
	 */
	XLARGE, // xlarge: Device screen is at least 960dp x 720dp
	LARGE, // large: Device screen is at least 640dp x 480dp
	NORMAL // normal: Device screen is at least 470dp x 320dp
}
