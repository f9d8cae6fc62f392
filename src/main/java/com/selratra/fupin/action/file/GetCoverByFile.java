/*
 * Reads a cached Cover object from the file for key under path_dir and returns it through the
 * listener; a missing file gives failure code 3000.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class GetCoverByFile extends BaseFileAction {
	private String key,pDir;
	private Cover detail;
	
    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                key = (String) param.get("key");
                pDir = (String) param.get("path_dir");
            }
        	String newsPath = FileUtils.getFileUrl(pDir, key);
    		detail = (Cover) FileUtils.unserializeObject(newsPath);
    		if(detail == null){
    			listener.onFail(3000);
    		}else{
    			if(param==null)
    				param = new HashMap<>();
    			// The result goes into the caller's own param map, so its key and path_dir entries
    			// come back alongside "detail_by_file"; a map that rejects put lands in the catch.
    			param.put("detail_by_file", detail);
    			listener.onFinish(param);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
