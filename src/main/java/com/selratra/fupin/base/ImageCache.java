/*
 * Serves bitmaps for urls from an LruCache first, then by decoding the url's file in the app cache
 * directory; a decoded bitmap is put into memory for the next call. Nothing here writes files:
 * getFileForKey only gives the location a file belongs at. The instance is a lazily created
 * singleton shared by the process.
 */
package com.selratra.fupin.base;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.selratra.fupin.imageloader.CacheHelper;
import com.selratra.fupin.utils.ImageUtils;

import java.io.File;

/**
 * Two-level image cache: decoded bitmaps in memory, downloaded files on disk. The disk file of a
 * url is named by CacheHelper (MD5 of the url).
 */
public class ImageCache {

	private static final String DIR_IMAGES = "images";

	private static ImageCache instance;

	private LruCache<String, Bitmap> memoryCache;

	private ImageCache() {
		// 内存缓存取可用内存的1/8
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Size in KB, plus one so no bitmap counts as zero; a 100×100 ARGB_8888 bitmap is
				// 40000 bytes, so 39 + 1 = 40.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * The cache file of the url; it may not exist yet. Its directory is created when missing.
	 */
	public File getFileForKey(String url) {
		return new File(getImageDirectory(), CacheHelper.getFileNameFromUrl(url));
	}

	/**
	 * From memory, else decoded from the disk file at about the given size. null when the url has
	 * no file.
	 */
	public Bitmap getBitmapFromCache(String url, int width, int height) {
		if (url == null) {
			return null;
		}
		// The size is part of the key, so one url can hold several decoded sizes, kept apart from
		// the full-size entry keyed by the bare url.
		String key = url + "_" + width + "x" + height;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			File file = getFileForKey(url);
			// An empty file counts as missing, so a zero-length file gives null.
			if (file.exists() && file.length() > 0) {
				bitmap = ImageUtils.decodeSampledBitmapFromFile(file.getPath(), width, height);
				if (bitmap != null) {
					memoryCache.put(key, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * The full-size image from memory, else from the disk file. null when the url has no file.
	 */
	public Bitmap getBitmapFromDisk(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = getFileForKey(url);
			if (file.exists() && file.length() > 0) {
				bitmap = ImageUtils.readImageFromFile(file);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	private static File getImageDirectory() {
		App app = App.getInstance();
		File root = null;
		try {
			root = app.getExternalCacheDir();
		} catch (Exception e) {
		}
		if (root == null) {
			root = app.getCacheDir();
		}
		File dir = new File(root, DIR_IMAGES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
