/*
 * Writes the AskDomains list from "news_list_by_web" as a single serialized file for key under
 * path_dir, which GetDomainsByFile reads back.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskDomains;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 本地化保存新闻数据
 * 
 */
public class SaveDomainsByFile extends BaseFileAction {
	
	private String  key;
	private String   pDir;
	private ArrayList<AskDomains> domainList;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		pDir = (String) param.get("path_dir");
                key = (String) param.get("key");
                domainList = (ArrayList<AskDomains>) param.get("news_list_by_web");
            }
        	// Null or empty lists are skipped, so an empty response never erases the current
        	// cache.
        	if(!CheckUtils.isEmptyList(domainList) ){
        		String fileDir = FileUtils.getDirUrl(pDir);
        		// The whole path_dir directory is cleared first, not just the file for key.
        		FileUtils.delAllFiles(fileDir);
        		String newsPath = FileUtils.getFileUrl(pDir,key);
        		FileUtils.serializeObject(newsPath, domainList);
        	}
    	} catch (Exception e) {
    		
    	}
        
    }
}
