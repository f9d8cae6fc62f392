/*
 * Fetches one news image into the shared disk cache and rewrites the saved news detail JSON so
 * that the image URL in it points at the cached file path. run first looks in the cache, decoding
 * at the target size when both dimensions are set. Only when that yields nothing, cacheOnly is
 * false and the network is up does it download the file. Both paths perform the same lock-guarded
 * read, replace and save of the JSON stored under newsId.
 */
package com.selratra.fupin.imageloader;

import android.graphics.Bitmap;
import android.os.Process;

import com.selratra.fupin.base.ImageCache;
import com.selratra.fupin.manager.NewsDetailManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.ImageUtils;

import java.io.File;

public class PaperImageLoaderTask implements Runnable {
	// 图片地址
	public String imgUrl;
	// 只从缓存加载图片
	private boolean cacheOnly = false;
	private ImageCache imageCache;
	public String newsId;
	/**
	 * 图片目标宽度
	 */
	public int imageWidth = -1;
	/**
	 * 图片目标高度
	 */
	public int imageHeight = -1;

	public PaperImageLoaderTask(String imageUrl, String newsId,
			boolean cacheOnly, int imageWidth, int imageHeight) {
		this.imgUrl = imageUrl;
		this.cacheOnly = cacheOnly;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		imageCache = ImageCache.getInstance();
		this.newsId = newsId;
	}

	@Override
	public void run() {
		// Lowers this worker thread's priority so image work yields to the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		Bitmap bitmap = null;
		// -1 in either dimension means no target size, so the full image is read from disk instead
		// of a sampled decode.
		if (imageWidth != -1 && imageHeight != -1) {
			bitmap = imageCache.getBitmapFromCache(imgUrl, imageWidth,
					imageHeight);
		} else {
			bitmap = imageCache.getBitmapFromDisk(imgUrl);
		}
		if (bitmap != null) {
			File file = imageCache.getFileForKey(imgUrl);
			if (file.exists()) {
				// The stored JSON escapes slashes, so both strings are escaped the same way to
				// match; for example a/b.jpg becomes a\/b.jpg.
				String imgString = imgUrl.replace("/", "\\/");
				String filePath = file.getPath().replace("/", "\\/");
				// One lock for every task: the tasks of one news item rewrite the same saved JSON.
				synchronized (PaperImageLoaderTask.class) {
					String newsDetailStr = NewsDetailManager.getInstance()
							.getNewsDetailJsonByFile(newsId);
					if (CheckUtils.isNoEmptyStr(newsDetailStr)) {
						newsDetailStr = newsDetailStr.replace(imgString,
								filePath);
						NewsDetailManager.getInstance().saveNewsDetailJson(
								newsDetailStr, newsId);
					}
				}
			}
		}

		// run uses the bitmap only as a hit flag; a cache hit never downloads, and neither path
		// hands the bitmap out.
		if (bitmap == null && !cacheOnly && DeviceParameter.isNetworkConnected()) {
			downloadBitmapFromNet(imgUrl);
		}

		imageCache = null;
	}

	/**
	 * 从网络上下载图片
	 * 
	 * @param imgUrl
	 * @return
	 */
	public Bitmap downloadBitmapFromNet(String imgUrl) {
		try {
			File aimfile = imageCache.getFileForKey(imgUrl);
			String path = aimfile.getPath();
			boolean isSuccess = ImageManager.download(imgUrl, aimfile);
			if (isSuccess) {
				String imgString = imgUrl.replace("/", "\\/");
				String filePath = path.replace("/", "\\/");
				synchronized (PaperImageLoaderTask.class) {
					String newsDetailStr = NewsDetailManager.getInstance()
							.getNewsDetailJsonByFile(newsId);
					if (CheckUtils.isNoEmptyStr(newsDetailStr)) {
						newsDetailStr = newsDetailStr.replace(imgString,
								filePath);
						NewsDetailManager.getInstance().saveNewsDetailJson(
								newsDetailStr, newsId);
					}
				}

				if (imageWidth != -1 && imageHeight != -1) {
					return ImageUtils.decodeSampledBitmapFromFile(path,
							imageWidth, imageHeight);
				} else {
					// Without a target size the downloaded file is read whole.
					return ImageUtils.readImageFromFile(aimfile);
				}
			}
		} catch (Exception e) {
		}
		// A failed download or any exception ends here with null.
		return null;
	}

}
