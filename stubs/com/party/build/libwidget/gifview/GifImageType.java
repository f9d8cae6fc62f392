// Stand-in for GifImageType of the GifView library (com.party.build.libwidget.gifview), which is
// not on Maven Central. Only the value the app uses is here.
package com.party.build.libwidget.gifview;

public enum GifImageType {
	/** Show the first frame as a cover while the rest is decoded. */
	COVER
}
