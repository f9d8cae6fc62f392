/*
 * Loads images into ImageViews in the background and works out the pixel sizes of the list
 * pictures. The load path records the wanted url for the view in VIEW_URLS on the main thread,
 * runs getBitmap in an AsyncTask, and applies the result only if the view still wants that url.
 * getBitmap decodes a local path directly and serves a web url from ImageCache, downloading
 * through ImageManager when allowed. The remaining helpers decode files with downsampling, read
 * raw image bytes, and write the launcher icon out as the default share picture.
 */
package com.selratra.fupin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.selratra.fupin.R;
import com.selratra.fupin.base.FileCache;
import com.selratra.fupin.base.ImageCache;
import com.selratra.fupin.imageloader.ImageManager;
import com.selratra.fupin.imageloader.PaperImageLoaderTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Image loading into views (memory and disk cache, optional Wi-Fi-only download), decoding and
 * the sizes of the list pictures.
 */
public class ImageUtils {

	/** 分享默认图标的文件名 */
	private static final String LOGO_FILE_NAME = "selratra_logo_red.png";

	/**
	 * The url each view should show now. A load whose url is no longer the view's (a recycled
	 * list row) is dropped. Touched only on the main thread.
	 */
	private static final Map<ImageView, String> VIEW_URLS = new WeakHashMap<ImageView, String>();

	/**
	 * Shows the image of url in the view. defaultRes (when not 0) is shown while loading, when
	 * the url is empty, when loading fails, and when onlyWifi is set, the image is not cached and
	 * the network is not Wi-Fi.
	 */
	public static void loadBitmapOnlyWifi(String url, ImageView imageView, boolean onlyWifi,
			int defaultRes) {
		load(url, imageView, onlyWifi, defaultRes);
	}

	/**
	 * Same without a default image: the view keeps what it shows when there is nothing to load.
	 */
	public static void loadBitmapOnlyWifi(String url, ImageView imageView, boolean onlyWifi) {
		load(url, imageView, onlyWifi, 0);
	}

	/**
	 * Shows a url or a local file. An empty value shows defaultRes, or clears the view when it is
	 * 0.
	 */
	public static void setImageViewBitmap(String urlOrPath, ImageView imageView, int defaultRes) {
		if (imageView == null) {
			return;
		}
		if (CheckUtils.isEmptyStr(urlOrPath)) {
			// Removing the entry makes a load still running for this view be dropped when it
			// finishes.
			VIEW_URLS.remove(imageView);
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			} else {
				// Unlike load, an empty value with no default clears the view instead of leaving
				// the old picture in it.
				imageView.setImageDrawable(null);
			}
			return;
		}
		load(urlOrPath, imageView, false, defaultRes);
	}

	public static void setImageViewBitmap(String urlOrPath, ImageView imageView) {
		setImageViewBitmap(urlOrPath, imageView, 0);
	}

	private static void load(final String url, final ImageView imageView, final boolean onlyWifi,
			final int defaultRes) {
		if (imageView == null) {
			return;
		}
		if (CheckUtils.isEmptyStr(url)) {
			VIEW_URLS.remove(imageView);
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		// Recorded before the task starts so the latest call wins: a row bound to A and then to B
		// drops A's result when it arrives.
		VIEW_URLS.put(imageView, url);
		if (defaultRes != 0) {
			// The placeholder goes in at once so a recycled row does not show its previous picture
			// while loading.
			imageView.setImageResource(defaultRes);
		}
		// The context is read here on the main thread and captured for the background work.
		final Context context = imageView.getContext();
		CompatUtils.executeAsyncTask(new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				return getBitmap(context, url, onlyWifi);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Runs on the main thread, the same thread that writes VIEW_URLS, so the check and
				// the set happen without a competing update.
				if (!url.equals(VIEW_URLS.get(imageView))) {
					return;
				}
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else if (defaultRes != 0) {
					imageView.setImageResource(defaultRes);
				}
			}
		});
	}

	/** Runs off the main thread. */
	private static Bitmap getBitmap(Context context, String url, boolean onlyWifi) {
		// The screen size is the decode target, so no bitmap is decoded much larger than the
		// display.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Anything not http or https is taken as a local file path, and the Wi-Fi rule does not
		// apply to it.
		if (!isWebUrl(url)) {
			// 本地图片
			return decodeSampledBitmapFromFile(url, width, height);
		}
		ImageCache imageCache = ImageCache.getInstance();
		Bitmap bitmap = imageCache.getBitmapFromCache(url, width, height);
		// A cached image is always returned; the download is skipped only when onlyWifi is set and
		// Wi-Fi is off.
		if (bitmap == null && !(onlyWifi && !DeviceParameter.isWifiConnected())) {
			if (ImageManager.download(url, imageCache.getFileForKey(url))) {
				// Decoding again from the cache after the download applies the same screen-size
				// sampling as a cache hit.
				bitmap = imageCache.getBitmapFromCache(url, width, height);
			}
		}
		return bitmap;
	}

	private static boolean isWebUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	/** 通栏大图宽度：屏幕宽 */
	public static int getTopImageWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 通栏大图高度：宽的9/16 */
	public static int getTopImageHeight(Context context) {
		// Integer arithmetic, e.g. a 1080 px wide screen gives 1080 * 9 / 16 = 607.
		return getTopImageWidth(context) * 9 / 16;
	}

	/** 列表单张大图宽度：屏幕宽减去左右各10dp边距 */
	public static int getSingImageWidth(Context context) {
		// 20 dp is the two 10 dp margins; at a density of 3 that is 60 px, so 1080 becomes 1020
		// and getPicImageHeight gives 1020 * 9 / 16 = 573.
		return getTopImageWidth(context) - DeviceParameter.dip2px(context, 20);
	}

	/** 列表单张大图高度：宽的9/16 */
	public static int getPicImageHeight(Context context) {
		return getSingImageWidth(context) * 9 / 16;
	}

	/** 解码图片文件，失败时返回null */
	public static Bitmap readImageFromFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Decodes at the largest power-of-two reduction that keeps both sides at least the requested
	 * size. null on failure.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only outWidth and outHeight and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int inSampleSize = 1;
			// A requested size of zero or less decodes at full size.
			if (reqWidth > 0 && reqHeight > 0) {
				int halfWidth = options.outWidth / 2;
				int halfHeight = options.outHeight / 2;
				// The factor doubles while both halves still divide to at least the request, e.g.
				// 4000x3000 for 500x400: 1 gives 2000/1500, 2 gives 1000/750, 4 gives 500/375,
				// where the height falls short, so 4 is used and the image is decoded at 1000x750.
				while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
					inSampleSize *= 2;
				}
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The bytes of an image, from the image cache or downloaded into it (a local path is read as
	 * it is). null when it cannot be had. Blocks; call off the main thread.
	 */
	public static byte[] getImageBytes(String url) {
		if (CheckUtils.isEmptyStr(url)) {
			return null;
		}
		if (!isWebUrl(url)) {
			return FileUtils.readFile(new File(url));
		}
		File file = ImageCache.getInstance().getFileForKey(url);
		if (ImageManager.download(url, file)) {
			return FileUtils.readFile(file);
		}
		return null;
	}

	/**
	 * Downloads a newspaper image into the image cache and points the saved detail JSON of newsId
	 * at the local file. Blocks; call off the main thread.
	 */
	public static void downLoadImageUrl(String url, String newsId) {
		if (CheckUtils.isEmptyStr(url)) {
			return;
		}
		// run() is called directly, so the task works on the calling thread rather than starting
		// its own.
		new PaperImageLoaderTask(url, newsId, false, -1, -1).run();
	}

	/**
	 * Writes the app icon as the default share image (selratra_logo_red.png) into
	 * FileCache.getDefaultLogoPath(), once.
	 */
	public static void copyImageToSdcard(Context context) {
		String dir = FileCache.getDefaultLogoPath();
		if (CheckUtils.isEmptyStr(dir)) {
			return;
		}
		File file = new File(dir, LOGO_FILE_NAME);
		// A non-empty existing file means the logo was already written; an empty one is written
		// again.
		if (file.exists() && file.length() > 0) {
			return;
		}
		FileOutputStream fos = null;
		try {
			Drawable drawable = context.getResources().getDrawable(R.drawable.ic_launcher);
			// A drawable without an intrinsic size reports a non-positive value, so 144 px is used
			// for that side.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 144;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 144;
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			MLog.printStackTrace(e);
			// A failed write removes the partial file so the length check above does not take it
			// for done.
			file.delete();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
