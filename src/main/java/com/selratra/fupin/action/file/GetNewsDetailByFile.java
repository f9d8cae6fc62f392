/*
 * Reads cached news detail text, stored per type under path_dir, and returns it under
 * "detail_by_file"; empty or missing text gives failure code 3000.
 */
package com.selratra.fupin.action.file;

import android.content.Context;
import android.text.TextUtils;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取新闻详情
 * 
 */
public class GetNewsDetailByFile extends BaseFileAction {
	private String type,pDir;
	private String detail;
	@Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                type = (String) param.get("type");
                pDir = (String) param.get("path_dir");
            }
        	// The file name is "news_detail" joined directly to type, so type "5" gives
        	// "news_detail5" and a null type gives "news_detailnull".
        	String newsPath = FileUtils.getFileUrl(pDir, "news_detail" + type);
    		detail = (String) FileUtils.unserializeObject(newsPath);
    		// Empty text counts as missing.
    		if(TextUtils.isEmpty(detail)){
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
