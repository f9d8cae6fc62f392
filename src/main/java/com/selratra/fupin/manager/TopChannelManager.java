/*
 * Provides a singleton source of the channel list. It loads the list either from the web, through
 * the inherited getWebList with a key-specific parser, or from the bundled topchannel.json asset
 * parsed with an empty key. Exceptions reach the caller unchanged.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.parser.json.TopChannelJsonParser;
import com.selratra.fupin.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class TopChannelManager extends BaseManager {

	/**
	 * 单例模式
	 */
	private static TopChannelManager manager = null;

	public static synchronized TopChannelManager getInstance() {
		if (manager == null) {
			manager = new TopChannelManager();
		}
		return manager;
	}

	public List<TopChannel> getTopChannelByWeb(String interfaceUrl, Map<String, String> requestParamMap, String type,
			String key) throws Exception {
		try {
			return getWebList(interfaceUrl, requestParamMap, type, new TopChannelJsonParser(
					key));
		} catch (Exception e) {
			throw e;
		}
	}

	public List<TopChannel> getLeftChannelByAsset() throws Exception {
		String json = StringUtils.readFromAssets(App.getInstance(), "topchannel.json");
		try {
			// Parses with getObjectList directly rather than through getWebList, so no HTTP
			// request is made.
			return new TopChannelJsonParser("").getObjectList(json);
		} catch (Exception e) {
			throw e;
		}
	}

}
