/*
 * Serializes the Ask found under "detail_by_web" to the file for key under path_dir, for
 * GetAskDetailByFile to read back; it never calls the listener.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Ask;
import com.selratra.fupin.utils.FileUtils;

import java.util.Map;

public class SaveAskDetailByFile extends BaseFileAction {
	private String  key;
	private String   pDir;
	private Ask  detail;
	
    @Override
    public void onExecute(Context context, Map<String, Object> param, IResultListener listener) {
        try {
        	if (param != null) {
        		pDir = (String) param.get("path_dir");
                key = (String) param.get("key");
                detail = (Ask) param.get("detail_by_web");
            }
        	// A null detail writes nothing and leaves any earlier file in place; write errors are
        	// dropped.
        	if(detail != null ){
        		String newsPath = FileUtils.getFileUrl(pDir,key);
        		FileUtils.serializeObject(newsPath, detail);
        	}
    	} catch (Exception e) {
    		
    	}
        
    }
}
