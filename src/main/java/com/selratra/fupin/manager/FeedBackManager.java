/*
 * Submits user feedback: getWebObj sends the map to the URL with the given HTTP method, and
 * ResultJsonParser turns the reply into a map. The instance is a lazily created singleton; errors
 * go back to the caller.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.manager.parser.json.ResultJsonParser;

import java.util.Map;

/**
 * 
 * @ClassName: FeedBackManager
 * @Description: 意见反馈管理类
 *
 */
public class FeedBackManager extends BaseManager {
	private static FeedBackManager manager = null;

	public static synchronized FeedBackManager getInstance() {
        if (manager == null) {
        	manager = new FeedBackManager();
        }
        return manager;
    }
	
	public Map<String, Object> submitFeedBackMsg(String url,Map<String, String> map,String httpType) throws Exception {
		try {
			return (Map<String,Object>) getWebObj(url, map, httpType, new ResultJsonParser());
		} catch (Exception e) {
			throw e;
		}
	}
}
