/*
 * Serves as a singleton entry point for system-level web data: the keyword list, search results,
 * version, recommendation and cover info. The keyword request is fetched and parsed here with its
 * own retry loop. The other four methods hand a URL, parameters, request type and a matching JSON
 * parser to the inherited getWebList or getWebObj and cast the result. Every method rethrows any
 * exception unchanged to its caller.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.base.MyMainHandler;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.entry.Recommend;
import com.selratra.fupin.entry.SearchListEntry;
import com.selratra.fupin.entry.Version;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.parser.json.CoverJsonParser;
import com.selratra.fupin.manager.parser.json.KeywordJsonParser;
import com.selratra.fupin.manager.parser.json.RecommendJsonParser;
import com.selratra.fupin.manager.parser.json.SearchListJsonParser;
import com.selratra.fupin.manager.parser.json.VersionJsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class SystemManager extends BaseManager {

	/**
	 * 单例模式
	 */
	private static SystemManager manager = null;

	/**
	 * Built with the instance, so callers that go through getInstance share this one handler.
	 */
	public MyMainHandler mainHandler = new MyMainHandler();

	public static synchronized SystemManager getInstance() {
		if (manager == null)
			manager = new SystemManager();
		return manager;
	}

	public String[] getKeyWordByWeb(String interfaceUrl, Map<String, String> requestParamMap, String type)
			throws Exception {
		try {
			String[] result = null;
			// Allows two attempts: each IOException uses one up, and after the second failure the
			// loop ends with result still null, which is returned. A parse error or any other
			// exception ends the loop at once and propagates.
			int downloadtry = 2;
			HttpBot httpRequest = getHttpBot();
			// 网络异常时重试
			while (downloadtry > 0) {
				try {
					String json = httpRequest.request(interfaceUrl, requestParamMap, type);
					result = (String[]) new KeywordJsonParser().getObject(json);
					break;
				} catch (IOException e) {
					downloadtry--;
				} finally {
					// Runs after every attempt, successful or not, so the same HttpBot is closed
					// before a retry reuses it.
					httpRequest.close();
				}
			}
			return result;
		} catch (Exception e) {
			throw e;
		}
	}

	public ArrayList<SearchListEntry> getSearchNewsByWeb(String interfaceUrl, Map<String, String> requestParamMap,
			String type) throws Exception {
		try {
			return (ArrayList<SearchListEntry>) getWebList(interfaceUrl, requestParamMap,
					type, new SearchListJsonParser());
		} catch (Exception e) {
			throw e;
		}
	}

	public Version getVersionByWeb(String interfaceUrl, Map<String, String> requestParamMap, String type)
			throws Exception {
		try {
			return (Version) getWebObj(interfaceUrl, requestParamMap, type, new VersionJsonParser());
		} catch (Exception e) {
			throw e;
		}
	}

	public Recommend getRecommendByWeb(String interfaceUrl, Map<String, String> requestParamMap, String type)
			throws Exception {
		try {
			return (Recommend) getWebObj(interfaceUrl, requestParamMap, type, new RecommendJsonParser());
		} catch (Exception e) {
			throw e;
		}
	}

	public Cover getCoverByWeb(String interfaceUrl, Map<String, String> requestParamMap, String requestType,
			String key) throws Exception {
		try {
			return (Cover) getWebObj(interfaceUrl, requestParamMap, requestType, new CoverJsonParser(key));
		} catch (Exception e) {
			throw e;
		}
	}

}
