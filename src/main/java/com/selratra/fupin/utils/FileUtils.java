/*
 * Keeps the app's on-disk data as Java-serialized objects under the files directory, and measures
 * and deletes it. getFileUrl and getDirUrl build paths under the data root and create the
 * directory first, so serializeObject and unserializeObject can be given those paths directly. The
 * praise list and the collect files are two fixed locations built the same way. getAutoCacheSize
 * adds the data root and the image cache directory walked by getSize. Failures are logged or
 * turned into null, never thrown to the caller.
 */
package com.selratra.fupin.utils;

import android.os.Environment;

import com.selratra.fupin.base.App;
import com.selratra.fupin.base.FileCache;
import com.selratra.fupin.base.ImageCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

/**
 * The app's file cache: serialized objects under <files>/data/<dir>/<name>, plus file helpers.
 */
public class FileUtils {

	private static final String DIR_DATA = "data";
	private static final String PRAISE_DIR = "praise";
	private static final String PRAISE_FILE = "praise_list";

	/**
	 * Path of a cache file; its directory is created when missing. A null part becomes "null".
	 */
	public static String getFileUrl(String dir, String name) {
		return getDirUrl(dir) + File.separator + name;
	}

	/** 缓存目录路径，不存在时创建 */
	public static String getDirUrl(String dir) {
		File file = new File(getDataRoot(), String.valueOf(dir));
		if (!file.exists()) {
			// The mkdirs result is ignored; if it fails, the later write fails and serializeObject
			// removes the file.
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

	/** 删除目录下的所有文件 */
	public static void delAllFiles(String dirPath) {
		if (dirPath == null) {
			return;
		}
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		// Only the contents are removed; dirPath itself is kept, so the cache directory can be
		// reused at once.
		for (File f : files) {
			delete(f);
		}
	}

	/** 序列化保存对象，失败时不保留残缺文件 */
	public static void serializeObject(String path, Object obj) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		ObjectOutputStream oos = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			oos.writeObject(obj);
			oos.flush();
			oos.close();
			// Cleared after a successful close so the catch block does not close the stream a
			// second time.
			oos = null;
		} catch (Exception e) {
			MLog.printStackTrace(e);
			if (oos != null) {
				try {
					oos.close();
				} catch (Exception e1) {
				}
			}
			// A write that failed halfway leaves a truncated stream, which would later fail to
			// read; removing it makes unserializeObject return null instead.
			file.delete();
		}
	}

	/** 读取序列化的对象，文件不存在或不可读时返回null */
	public static Object unserializeObject(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		// An empty file would make the ObjectInputStream header read throw, so it is treated the
		// same as a missing file.
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			return ois.readObject();
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void delFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** 删除文件或整个目录 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete fails on a directory that still has entries.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					delete(f);
				}
			}
		}
		file.delete();
	}

	/** 读取整个文件，失败时返回null */
	public static byte[] readFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			return com.selratra.fupin.http.HttpRequestUtils.readInputStream(new FileInputStream(file));
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 收藏、调查记录文件路径 */
	public static String getCollectFileUrl(String name) {
		return FileCache.getAppCollectCacheDirectory() + File.separator + name;
	}

	/** 已点赞文章id列表的文件路径 */
	public static String getPraiseFilePath() {
		return getFileUrl(PRAISE_DIR, PRAISE_FILE);
	}

	/**
	 * Target file of a downloaded APK, in the app's external download directory so the package
	 * installer can read it.
	 */
	public static File getApkSDUrl(String name) {
		App app = App.getInstance();
		File dir = null;
		try {
			// getExternalFilesDir can return null or throw when external storage is unavailable;
			// the internal "apk" directory is used then.
			dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		} catch (Exception e) {
		}
		if (dir == null) {
			dir = new File(app.getFilesDir(), "apk");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name + ".apk");
	}

	/**
	 * Size of the automatic caches (data files and downloaded images) in MB, two decimals.
	 */
	public static double getAutoCacheSize() {
		long size = getSize(getDataRoot());
		File imageDir = ImageCache.getInstance().getFileForKey("").getParentFile();
		size += getSize(imageDir);
		// Bytes are turned into MB and rounded half-up, e.g. 1,234,567 bytes is 1.1774 MB, which
		// gives 1.18.
		BigDecimal mb = new BigDecimal(size / 1024.0 / 1024.0);
		return mb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Sums the lengths of all files below file; a missing path counts 0 and an unreadable
	 * directory adds nothing.
	 */
	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	private static File getDataRoot() {
		return new File(App.getInstance().getFilesDir(), DIR_DATA);
	}
}
