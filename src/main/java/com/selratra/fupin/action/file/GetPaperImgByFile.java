/*
 * Loads the cached PaperImage list for one date from the file key_date under path_dir and returns
 * it under "news_list_by_file", or fails with code 3000.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 从本地文件获取报纸版面图片
 * 
 */
public class GetPaperImgByFile extends BaseFileAction {
	private String key,pDir,date;
	private ArrayList<PaperImage> imageList;
	
    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		
                key = (String) param.get("key");
                pDir = (String) param.get("path_dir");
                // Here page_num is read as a String holding the date, not as an Integer like the
                // paged list loaders; any other type throws and fails.
                date = (String) param.get("page_num");
            }
        	// A null date still builds a name, ending in "_null".
        	String newsPath = FileUtils.getFileUrl(pDir, key + "_" + date);
    		imageList = (ArrayList<PaperImage>) FileUtils.unserializeObject(newsPath);
    		if(CheckUtils.isEmptyList(imageList)){
    			listener.onFail(3000);
    		}else{
    			Map<String, Object> resultMap = new HashMap<String,Object>();
    			resultMap.put("news_list_by_file", imageList);
    			listener.onFinish(resultMap);
    		}
    	} catch (Exception e) {
    		listener.onFail(3000);
    	}
        
    }
}
