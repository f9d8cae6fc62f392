/*
 * Loads the cached AskDomains list from the file for key under path_dir and returns it under
 * "news_list_by_file"; SaveDomainsByFile writes that same file.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskDomains;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从本地文件获取领域列表
 * 
 */
public class GetDomainsByFile extends BaseFileAction {
	private String key,pDir;
	private ArrayList<AskDomains> domainList;
	
    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                key = (String) param.get("key");
                pDir = (String) param.get("path_dir");
            }
        	String newsPath = FileUtils.getFileUrl(pDir, key);
    		// Read errors and a stored object that is not an ArrayList both end in the catch with
    		// code 3000.
    		domainList = (ArrayList<AskDomains>) FileUtils.unserializeObject(newsPath);
    		// A null or empty result also fails, so the listener never receives an empty domain
    		// list.
    		if(CheckUtils.isEmptyList(domainList)){
    			listener.onFail(3000);
    		}else{
    			Map<String, Object> resultMap = new HashMap<String,Object>();
    			resultMap.put("news_list_by_file", domainList);
    			listener.onFinish(resultMap);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
