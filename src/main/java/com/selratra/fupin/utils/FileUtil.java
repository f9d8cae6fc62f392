/*
 * Helpers for files on external storage and in the app cache directory: file names, size
 * formatting, free-space and mount checks, and writing streams or strings. SDPATH is fixed once,
 * when the class loads. The write helpers build the target path from a base directory, a relative
 * path and a file name, create any missing directories and the file first, and report success as a
 * boolean instead of throwing.
 */
package com.selratra.fupin.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class FileUtil {
	/**
	 * 显示KB
	 */
	public static final String SHOW_KB = "KB";
	/**
	 * 显示MB
	 */
	public static final String SHOW_MB = "MB";
	/**
	 * 显示GB
	 */
	public static final String SHOW_GB = "GB";
	private static final String SDPATH = Environment.getExternalStorageDirectory().getPath();

	public static String getFileExt(File file) {
		String fileExt = "";
		if(file.exists()) {
			String fileName = file.getName();
			int suffixP = fileName.lastIndexOf(".");
			// With no dot, lastIndexOf gives -1 and the whole name is returned; "a.tar.gz" gives
			// "gz". A missing file gives "".
			fileExt = fileName.substring(suffixP + 1);
		}
		return fileExt;
	}

	public static String getFileNameNoExt(File file) {
		String fileNameNoExt = "";
		if(file.exists()) {
			String fileName = file.getName();
			int suffixP = fileName.lastIndexOf(".");
			// Cuts at the last dot, so "a.tar.gz" gives "a.tar".
			fileNameNoExt = suffixP < 0 ? fileName : fileName.substring(0, suffixP);
		}
		return fileNameNoExt;
	}

	/**
	 * Any suffix other than MB or GB divides by 1024 but still appends the given suffix. For
	 * example, 1536 bytes with "KB" and scale 2 rounds to 1.50, but doubleValue prints "1.5KB".
	 */
	public static String getFileSize(File file, String sizeSuffix, int scale) {
		long fileSize = file.length();
		int unitSize = 1024;
		if(SHOW_MB.equals(sizeSuffix)) {
			unitSize = 1024 * 1024;
		} else if(SHOW_GB.equals(sizeSuffix)) {
			unitSize = 1024 * 1024 * 1024;
		}
		double fileFormatSize = (double)fileSize / (double)unitSize;
		BigDecimal bd = new BigDecimal(fileFormatSize);
		bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
		return String.valueOf(bd.doubleValue()) + sizeSuffix;
	}

	//检查已剩空间大小
	public static boolean checkSDIsAvailable(int availableSize) {
		StatFs stat = new StatFs(SDPATH);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free space in KB, which availableSize is compared against; 1000 blocks of 4096 bytes
		// give 4000.
		long availableSpare = blockSize * availableBlocks / 1024;
		if(availableSpare >= availableSize) {
			return true;
		} else {
			return false;
		}
	}

	//判断sd卡是否挂载
	public static boolean checkSDcanUse() {
		if(!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	//判断目录是否存在
	public static boolean isDirExist(String dirPath) {
		File dir = new File(dirPath);
		if(!dir.exists()) {
			return false;
		} else {
			return true;
		}
	}

	//判断文件是否存在
	public static boolean isFileExist(String filePath, String fileName) {
		File file = new File(filePath + File.separator + fileName);
		if(!file.exists()) {
			return false;
		} else {
			return true;
		}
	}

	//创建目录
	public static boolean createDir(String dirPath) {
		// True when the directory already exists or mkdirs created it.
		File dir = new File(dirPath);
		if(!dir.exists()) {
			return dir.mkdirs();
		}
		return true;
	}

	//创建文件
	public static boolean createFile(String filePath, String fileName) {
		if(createDir(filePath)) {
			File file = new File(filePath + File.separator + fileName);
			try {
				// createNewFile returns false if the file already exists, so an existing file is
				// reported as false.
				return file.createNewFile();
			} catch(IOException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	//写文件到指定目录下
	public static boolean writeFile2Dir(InputStream ins, String filePath, String fileName, boolean isReplace){
		// When isReplace is false, an existing file is kept and true is returned without reading
		// ins; otherwise the file is truncated and overwritten. The caller keeps ownership of ins,
		// which is not closed here.
		FileOutputStream fos = null;
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			if(isFileExist(filePath, fileName)) {
				if(!isReplace) {
					return true;
				}
			} else if(!createFile(filePath, fileName)) {
				return false;
			}
			fos = new FileOutputStream(filePath + File.separator + fileName);
			// Copies in 1024-byte chunks until read returns -1.
			while((len = ins.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			return false;
		}finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	//写文件到根目录下
	public static boolean writeFile2SD(InputStream ins, String relativePath, String fileName, boolean isReplace) {
		// Follows the rules of writeFile2Dir, with the directory placed under the external storage
		// root.
		return writeFile2Dir(ins, SDPATH + File.separator + relativePath, fileName, isReplace);
	}

	//写字符串到SD目录下
	public static boolean writeStrFile2SD(String str, String relativePath, String fileName) {
		return writeStr2Dir(str, SDPATH + File.separator + relativePath, fileName);
	}

	//写字符串到指定目录下
	private static boolean writeStr2Dir(String str, String filePath, String fileName) {
		// Creates any missing parent directories and the file, then overwrites the contents with
		// str encoded in the platform default charset.
		FileOutputStream fos = null;
		try {
			File file = new File(filePath + File.separator + fileName);
			if(!file.exists()) {
				File parentFile = file.getParentFile();
				if(!parentFile.exists()) {
					parentFile.mkdirs();
				}
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			fos.write(str.getBytes());
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getPhoneCacheDirPath(Context context) {
		String PHONE_CACHE_DIR;
		File cacheDir = context.getCacheDir();
		// Falls back to "", so callers then build paths that start at the root separator.
		if(cacheDir != null) {
			PHONE_CACHE_DIR = cacheDir.getPath();
		} else {
			PHONE_CACHE_DIR = "";
		}
		return PHONE_CACHE_DIR;
	}

	//写文件到手机目录下
	public static boolean writeFile2PhoneCache(Context context, InputStream ins, String relativePath, String fileName, boolean isReplace) {
		String PHONE_CACHE_DIR = getPhoneCacheDirPath(context);
		return writeFile2Dir(ins, PHONE_CACHE_DIR + File.separator + relativePath, fileName, isReplace);
	}

	//获取手机缓存目录下的文件
	public static File getFileFromPhoneCache(Context context, String relativePath, String fileName) {
		String PHONE_CACHE_DIR = getPhoneCacheDirPath(context);
		return new File(PHONE_CACHE_DIR + File.separator + relativePath + File.separator + fileName);
	}

	public static String getFileStringFromPhoneCache(Context context, String relativePath, String fileName) {
		String PHONE_CACHE_DIR = getPhoneCacheDirPath(context);
		String filePath = PHONE_CACHE_DIR + File.separator + relativePath + File.separator + fileName;
		File file = new File(filePath);
		// Returns the full path only if the file exists, else "".
		if(!file.exists()) {
			filePath = "";
		}
		return filePath;
	}

	/**
	 * Recurses depth-first and deletes only regular files; directories, including delFile itself
	 * when it is one, are not removed.
	 */
	public static void delFile(File delFile) {
		if(delFile.isDirectory()) {
			File[] files = delFile.listFiles();
			for(File f : files) {
				delFile(f);
			}
		} else {
			delFile.delete();
		}
	}

}
