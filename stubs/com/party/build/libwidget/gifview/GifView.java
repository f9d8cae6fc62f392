// Stand-in for GifView of the GifView library (com.party.build.libwidget.gifview), which is not
// on Maven Central. Only what the app calls is here: setGifImage decodes the GIF data and shows
// its first frame; there is no frame animation.
package com.party.build.libwidget.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifView extends ImageView {

	private GifImageType imageType = GifImageType.COVER;
	private boolean loopAnimation;
	private boolean paused;
	private Bitmap frame;

	public GifView(Context context) {
		super(context);
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	public void setLoopAnimation() {
		loopAnimation = true;
	}

	/**
	 * Shows the first frame of the GIF data; data that cannot be decoded leaves the view empty.
	 */
	public void setGifImage(byte[] data) {
		// This stub decodes and shows only the first frame, so the loop and pause flags change
		// nothing, whereas the GifView library plays every frame of the GIF.
		releaseFrame();
		if (data != null && data.length > 0) {
			frame = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		setImageBitmap(frame);
	}

	public void pauseGifAnimation() {
		paused = true;
	}

	/**
	 * Clears the view and frees the frame.
	 */
	public void destroy() {
		paused = true;
		setImageDrawable(null);
		releaseFrame();
	}

	private void releaseFrame() {
		if (frame != null) {
			Bitmap old = frame;
			frame = null;
			setImageDrawable(null);
			old.recycle();
		}
	}
}
