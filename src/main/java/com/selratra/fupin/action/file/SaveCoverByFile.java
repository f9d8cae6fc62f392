/*
 * Keeps the cached Cover file for key under path_dir in step with the latest "detail_by_web"
 * value: it writes the object when present and deletes the file when it is null.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.MLog;

import java.util.Map;

public class SaveCoverByFile extends BaseFileAction {
	
	private String  key;
	private String   pDir;
	private Cover detail;

    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		pDir = (String) param.get("path_dir");
                key = (String) param.get("key");
                detail = (Cover) param.get("detail_by_web");
            }
    		String newsPath = FileUtils.getFileUrl(pDir,key);
        	// Deleting on null stops GetCoverByFile from returning a cover that the latest data no
        	// longer has.
        	if(detail == null){
        		MLog.i("SaveCoverByFile detail==null");
        		FileUtils.delFile(newsPath);
        	}else {
        		FileUtils.serializeObject(newsPath, detail);
        	}
    	} catch (Exception e) {
    		
    	}
        
    }
}
