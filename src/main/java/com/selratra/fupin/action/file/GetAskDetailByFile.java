/*
 * Reads one serialized Ask from the cache file named by key under path_dir and hands it to the
 * listener under "detail_by_file", or fails with code 3000.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Ask;
import com.selratra.fupin.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class GetAskDetailByFile extends BaseFileAction {
	private String key,pDir;
	private Ask detail;
	
    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                key = (String) param.get("key");
                pDir = (String) param.get("path_dir");
            }
        	// SaveAskDetailByFile writes with the same getFileUrl(pDir, key) pair, so both must
        	// receive identical key and path_dir values.
        	String newsPath = FileUtils.getFileUrl(pDir, key);
    		detail = (Ask) FileUtils.unserializeObject(newsPath);
    		if(detail == null){
    			listener.onFail(3000);
    		}else{
    			Map<String, Object> resultMap = new HashMap<String,Object>();
    			resultMap.put("detail_by_file", detail);
    			listener.onFinish(resultMap);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
