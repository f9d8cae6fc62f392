/*
 * Loads the cached PaperHistory list from the single file for key under path_dir, with no page
 * suffix, and returns it under "news_list_by_file".
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从本地文件获取往期报纸列表
 * 
 */
public class GetPaperHistoryByFile extends BaseFileAction {
	private String key,pDir;
	private ArrayList<PaperHistory> historyList;
	
    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                key = (String) param.get("key");
                pDir = (String) param.get("path_dir");
            }
        	String newsPath = FileUtils.getFileUrl(pDir, key);
    		// Any exception from reading or from the ArrayList cast reaches the catch and reports
    		// failure code 3000.
    		historyList = (ArrayList<PaperHistory>) FileUtils.unserializeObject(newsPath);
    		// A null or empty list also reports 3000, so success always carries at least one
    		// entry.
    		if(CheckUtils.isEmptyList(historyList)){
    			listener.onFail(3000);
    		}else{
    			Map<String, Object> resultMap = new HashMap<String,Object>();
    			resultMap.put("news_list_by_file", historyList);
    			listener.onFinish(resultMap);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
