/*
 * Singleton that loads newspaper page images and past-issue data through BaseManager.getWebList,
 * each with its own JSON parser. Only the page-image call passes a cache name to its parser; both
 * methods rethrow request or parse errors to the caller.
 */
package com.selratra.fupin.manager;

import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.manager.parser.json.PaperHistoryJsonParser;
import com.selratra.fupin.manager.parser.json.PaperImgJsonParser;

import java.util.List;
import java.util.Map;

public class PaperManager extends BaseManager
{

    private static PaperManager manager = null;

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls get one
     * object.
     */
    synchronized public static PaperManager getInstance()
    {
        if (null == manager)
        {
            manager = new PaperManager();
        }
        return manager;
    }

    /**
     * 获取报纸版面图片
     * 
     * @return
     */
    public List<PaperImage> getPaperImgByWeb(String url, Map<String, String> params, String httpType, String cacheName)throws Exception
    {
        List<PaperImage> list = null;
        try {
            // The cast to the parser's result type is unchecked, so a list of another element type
            // would only fail when its elements are read.
            list = (List<PaperImage>) getWebList(url, params, httpType, new PaperImgJsonParser(cacheName));
        } catch (Exception e) {
            throw e;
        }

        return list;
    }
    
    /**
     * 获取报纸历史数据
     * 
     * @return
     */
    public List<PaperHistory> getPaperHistoryByWeb(String url, Map<String, String> params, String httpType)throws Exception
    {
        List<PaperHistory> list = null;
        try {
            list = (List<PaperHistory>) getWebList(url, params, httpType, new PaperHistoryJsonParser());
        } catch (Exception e) {
            throw e;
        }
        
        return list;
    }
}
