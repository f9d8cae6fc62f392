/*
 * Passes the url, params and httpType to the inherited getWebObj together with a new
 * XWBLResultJsonParser and casts whatever comes back to a String map. Every caller shares one
 * instance, created on first use behind a double-checked lock.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.manager.parser.json.XWBLResultJsonParser;

import java.util.Map;

/**
 * 
 * @ClassName: XWBLManager
 * @Description: 新闻爆料提交
 *
 */
public class XWBLManager extends BaseManager {

	/**
	 * Volatile so that a thread reading this field outside the lock sees a fully built instance.
	 */
	private static volatile XWBLManager xwblManager;

	private XWBLManager() {
	}

	public static XWBLManager getInstance() {
		if (xwblManager == null) {
			synchronized (XWBLManager.class) {
				if (xwblManager == null) {
					xwblManager = new XWBLManager();
				}
			}
		}
		return xwblManager;
	}

	/** 提交爆料，返回 {code, err, timestamp}，code为"0"表示成功 */
	@SuppressWarnings("unchecked")
	public Map<String, String> submitXWBLMsg(String url, Map<String, String> params, String httpType)
			throws Exception {
		return (Map<String, String>) getWebObj(url, params, httpType, new XWBLResultJsonParser());
	}
}
