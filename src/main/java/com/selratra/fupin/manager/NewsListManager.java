/*
 * Singleton that loads news groups from a URL. BaseManager.getWebList does the request and hands
 * the response to a NewsListJsonParser built with the given cache name.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.manager.parser.json.NewsListJsonParser;

import java.util.List;
import java.util.Map;

/**
 * 获取新闻列表数据类
 */
public class NewsListManager extends BaseManager
{
	private static NewsListManager manager = null;

	public synchronized static NewsListManager getInstance()
	{
		if (null == manager)
		{
			manager = new NewsListManager();
		}
		return manager;
	}

    
	public List<NewsGroup> getNewsListByWeb(String firstUrl, Map<String, String> params, String httpType, String cacheName) throws Exception
    {
		List<NewsGroup> newsLists = null;
	    try {
            // The parser's result is cast unchecked to a list of NewsGroup; errors from the
            // request or parser propagate to the caller.
            newsLists = (List<NewsGroup>)getWebList(firstUrl, params, httpType, new NewsListJsonParser(cacheName));
        } catch (Exception e) {
            throw e;
        }
	    
		return newsLists;
    }
    
}
