/*
 * Stores the news detail text from "detail_by_web" in the file "news_detail" + type under
 * path_dir, after clearing that directory, so GetNewsDetailByFile can read it.
 */
package com.selratra.fupin.action.file;

import android.content.Context;
import android.text.TextUtils;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.utils.FileUtils;

import java.util.Map;

/**
 * 本地化保存新闻详情
 * 
 */
public class SaveNewsDetailByFile extends BaseFileAction {
	
	private String  type;
	private String   pDir;
	private String detail;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		pDir = (String) param.get("path_dir");
                type = (String) param.get("type");
                detail = (String) param.get("detail_by_web");
            }
        	// Empty or null text skips both the clearing and the write.
        	if(!TextUtils.isEmpty(detail) ){
        		String fileDir = FileUtils.getDirUrl(pDir);
        		FileUtils.delAllFiles(fileDir);
        		// Because the directory was just cleared, details cached under other type values
        		// in this path_dir are cleared too.
        		String newsPath = FileUtils.getFileUrl(pDir,"news_detail" + type);
        		FileUtils.serializeObject(newsPath, detail);
        	}
    	} catch (Exception e) {
    		
    	}
        
    }
}
