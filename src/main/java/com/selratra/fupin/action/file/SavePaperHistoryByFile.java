/*
 * Replaces the cached paper history with one serialized file. Whenever the list is non-empty, the
 * directory is emptied and the list is written under the bare key, so only the latest list
 * survives. The listener is never called.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SavePaperHistoryByFile extends BaseFileAction {

    private ArrayList<PaperHistory> historyList;
    private String key,pDir;
    @Override
    public void onExecute(Context context, Map<String, Object> params, IResultListener resultListener) {
        try {
            if(params!=null) {
                pDir = (String) params.get("path_dir");
                key = (String) params.get("key");
                historyList = (ArrayList<PaperHistory>) params.get("news_list_by_web");
            }
            // An empty or missing list leaves the existing cache untouched.
            if(!CheckUtils.isEmptyList(historyList)){
                String path = FileUtils.getDirUrl(pDir);
                FileUtils.delAllFiles(path);
                String newsPath = FileUtils.getFileUrl(pDir, key);
                FileUtils.serializeObject(newsPath, historyList);
            }
        }catch (Exception e){

        }
    }
}
