/*
 * Caches the AskGovernment list from "news_list_by_web" as one serialized file for key under
 * path_dir, after clearing that directory.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskGovernment;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 本地化保存新闻数据
 * 
 */
public class SaveAskGovernmentByFile extends BaseFileAction {
	
	private String  key;
	private String   pDir;
	private ArrayList<AskGovernment> governmentList;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		pDir = (String) param.get("path_dir");
                key = (String) param.get("key");
                governmentList = (ArrayList<AskGovernment>) param.get("news_list_by_web");
            }
        	// An empty or null list writes nothing and keeps the existing cache.
        	if(!CheckUtils.isEmptyList(governmentList) ){
        		String fileDir = FileUtils.getDirUrl(pDir);
        		// The whole path_dir directory is cleared, not just the file for key, and only
        		// once the list is known to be non-empty.
        		FileUtils.delAllFiles(fileDir);
        		String newsPath = FileUtils.getFileUrl(pDir,key);
        		FileUtils.serializeObject(newsPath, governmentList);
        	}
    	} catch (Exception e) {
    		
    	}
        
    }
}
