/*
 * Loads a cached TopChannel list from the file for key under path_dir and returns it through the
 * listener under "news_list_by_file".
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取频道信息
 *
 */
public class GetTopChannelByFile extends BaseFileAction {
	private String key,pDir;
	private ArrayList<TopChannel> channel;
	
    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                key = (String) param.get("key");
                pDir = (String) param.get("path_dir");
            }
        	String newsPath = FileUtils.getFileUrl(pDir, key);
    		// The unchecked cast verifies only the ArrayList type; a different stored object
    		// throws ClassCastException and reports 3000.
    		channel = (ArrayList<TopChannel>) FileUtils.unserializeObject(newsPath);
    		// A null or empty list fails with 3000, so a caller that receives onFinish always gets
    		// at least one channel.
    		if(CheckUtils.isEmptyList(channel)){
    			listener.onFail(3000);
    		}else{
    			Map<String, Object> resultMap = new HashMap<String,Object>();
    			resultMap.put("news_list_by_file", channel);
    			listener.onFinish(resultMap);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
