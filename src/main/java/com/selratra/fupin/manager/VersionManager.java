/*
 * Provides a lazily created shared instance for fetching version and recommendation data. Each
 * method passes the URL, parameters and HTTP method to the inherited getWebObj together with a
 * matching JSON parser, casts the result, and rethrows any exception unchanged.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.Recommend;
import com.selratra.fupin.entry.Version;
import com.selratra.fupin.manager.parser.json.RecommendJsonParser;
import com.selratra.fupin.manager.parser.json.VersionJsonParser;

import java.util.Map;

public class VersionManager extends BaseManager {

	private static VersionManager manager = null;

	/**
	 * Synchronized so that concurrent first calls cannot build two instances.
	 */
	public static synchronized VersionManager getInstance() {
		if (manager == null) {
			manager = new VersionManager();
		}
		return manager;
	}

	public Version getVersionByWeb(String url, Map<String, String> params, String httpType) throws Exception {
		try {
			return (Version) getWebObj(url, params, httpType, new VersionJsonParser());
		} catch (Exception e) {
			throw e;
		}
	}
	
	public Recommend getRecommendByWeb(String url, Map<String, String> params, String httpType) throws Exception {
		try {
			return (Recommend) getWebObj(url, params, httpType, new RecommendJsonParser());
		} catch (Exception e) {
			throw e;
		}
	}
}
