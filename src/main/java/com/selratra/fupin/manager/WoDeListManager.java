/*
 * Provides a lazily created shared instance whose one method hands the URL, parameters and HTTP
 * method to the inherited getWebList with a WoDeListJsonParser, returning the parsed questions and
 * rethrowing failures unchanged.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.Question;
import com.selratra.fupin.manager.parser.json.WoDeListJsonParser;

import java.util.List;
import java.util.Map;

public class WoDeListManager extends BaseManager {

	private static WoDeListManager manager = null;

	public static synchronized WoDeListManager getInstance() {
		if (manager == null) {
			manager = new WoDeListManager();
		}
		return manager;
	}

	public List<Question> getWoDeListByWeb(String url, Map<String, String> params, String httpType) throws Exception {
		try {
			return getWebList(url, params, httpType, new WoDeListJsonParser());
		} catch (Exception e) {
			throw e;
		}
	}

}
