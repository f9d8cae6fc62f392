/*
 * Gives the app's named working directories under one root chosen by getRootDirectory, each
 * created on demand by getDirectory. Every call checks and creates again, so a directory removed
 * in the meantime comes back on the next call.
 */
package com.selratra.fupin.base;

import java.io.File;

/**
 * Directories of the app's own files. Each getter creates its directory when missing and returns
 * the absolute path.
 */
public class FileCache {

	private static final String DIR_WORK = "work";
	private static final String DIR_RED_DOT = "reddot";
	private static final String DIR_COLLECT = "collect";
	private static final String DIR_LOGO = "logo";

	/** 工作数据缓存及拍照临时图片目录，退出登录时删除 */
	public static String getWorkDataDirectory() {
		return getDirectory(DIR_WORK);
	}

	/** 红点状态目录，退出登录时删除 */
	public static String getRedDotDirectory() {
		return getDirectory(DIR_RED_DOT);
	}

	/** 收藏、调查记录目录，退出登录时删除 */
	public static String getAppCollectCacheDirectory() {
		return getDirectory(DIR_COLLECT);
	}

	/** 分享默认图标所在目录，不可用时返回"" */
	public static String getDefaultLogoPath() {
		try {
			File dir = new File(getDirectory(DIR_LOGO));
			// getDirectory returns the path even when mkdirs fails, so isDirectory is what
			// separates a usable directory from the "" result.
			if (dir.isDirectory()) {
				return dir.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static String getDirectory(String name) {
		File dir = new File(getRootDirectory(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * The app's external files directory (no storage permission needed, readable by the camera
	 * app), or the internal files directory when there is no external storage.
	 */
	private static File getRootDirectory() {
		App app = App.getInstance();
		File root = null;
		try {
			// With external storage unavailable this gives null, which falls through to internal
			// storage.
			root = app.getExternalFilesDir(null);
		} catch (Exception e) {
		}
		if (root == null) {
			root = app.getFilesDir();
		}
		return root;
	}
}
