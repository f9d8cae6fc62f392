/*
 * Loads a cached page of Question items from the file key_pageNum under path_dir and passes it to
 * the listener; empty, missing or unreadable pages report failure code 3000.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Question;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetWoDeListByFile extends BaseFileAction {
	   
	private String key,pDir;
    private int pageNum;
    
    private ArrayList<Question> newsList;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                key = (String) param.get("key");
                // page_num is unboxed from an Integer, so a null value throws and lands in the
                // catch.
                pageNum = (Integer) param.get("page_num");
                pDir = (String) param.get("path_dir");
            }
        	String newsPath = FileUtils.getFileUrl(pDir, key + "_" + pageNum);
    		newsList = (ArrayList<Question>) FileUtils.unserializeObject(newsPath);
    		if(CheckUtils.isEmptyList(newsList)){
    			listener.onFail(3000);
    		}else{
    			Map<String, Object> resultMap = new HashMap<String,Object>();
    			// This loader's result key is "news_wode_by_file", not the "news_list_by_file"
    			// used by the other list loaders.
    			resultMap.put("news_wode_by_file", newsList);
    			listener.onFinish(resultMap);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
