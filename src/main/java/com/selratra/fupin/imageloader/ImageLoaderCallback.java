package com.selratra.fupin.imageloader;

import android.graphics.Bitmap;

/**
 * Splits loaded-bitmap handling from sending the loaded event.
 */
public interface ImageLoaderCallback {

	/**
	 * 处理图片加载后的事件，比如显示。返回false，则不发送这个事件，我们自己发送；
	 * @param bitmap
	 * @return 
	 */
	public boolean handleImageLoaded(Bitmap bitmap);
	/**
	 * 发送加载图片成功的事件。
	 * @param bitmap
	 */
	public void sendLoadedMessage(Bitmap bitmap);
}
