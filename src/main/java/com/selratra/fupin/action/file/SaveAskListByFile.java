/*
 * Caches one page of Ask items from "news_list_by_web" as the file key_pageNum under path_dir;
 * saving page 0 first clears the directory so pages from an earlier load are removed.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Ask;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 本地化保存新闻数据
 * 
 */
public class SaveAskListByFile extends BaseFileAction {
	
	private String  key;
	private String   pDir;
	private ArrayList<Ask> newsList;
	private int pageNum;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		pDir = (String) param.get("path_dir");
                key = (String) param.get("key");
                // A missing page_num throws on unboxing, and nothing is written.
                pageNum =(Integer) param.get("page_num");
                newsList = (ArrayList<Ask>) param.get("news_list_by_web");
            }
        	if(!CheckUtils.isEmptyList(newsList) ){
        		// Example with key "ask": page 0 clears the directory before writing "ask_0",
        		// while page 1 only adds "ask_1".
        		if(pageNum == 0){
        			String fileDir = FileUtils.getDirUrl(pDir);
        			FileUtils.delAllFiles(fileDir);
        		}
        		String newsPath = FileUtils.getFileUrl(pDir,key + "_" + pageNum);
        		FileUtils.serializeObject(newsPath, newsList);
        	}
    	} catch (Exception e) {
    		
    	}
        
    }
}
