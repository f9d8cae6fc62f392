/*
 * Derives a cache file name for an image from the MD5 string of its URL.
 */
package com.selratra.fupin.imageloader;

import com.selratra.fupin.utils.StringUtils;

public class CacheHelper {

	/**
	 * 以url的MD5值作为缓存文件名，此方法由外界保证url不在传入之前就为空
	 * @param url
	 * @return
	 */
	public static String getFileNameFromUrl(String url){
		return StringUtils.getMD5Str(url);
	}
}
