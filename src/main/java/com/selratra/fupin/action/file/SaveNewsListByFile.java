/*
 * Caches one page of news groups on disk as a serialized file named from the key and page number.
 * Page zero first empties the whole cache directory, so a fresh first page drops stale later
 * pages. Params are copied into fields on each call, and nothing is reported back through the
 * listener.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SaveNewsListByFile extends BaseFileAction {

    private ArrayList<NewsGroup> newsList;
    private String key,pDir;
    private int pageNum;

    @Override
    public void onExecute(Context context, Map<String, Object> params, IResultListener resultListener) {
        try {
            if(params!=null) {
                pDir = (String) params.get("path_dir");
                key = (String) params.get("key");
                // The cast unboxes an Integer, so a missing "page_num" throws and the catch skips
                // the write.
                pageNum = (int) params.get("page_num");
                newsList = (ArrayList<NewsGroup>) params.get("news_list_by_web");
            }
            if(!CheckUtils.isEmptyList(newsList)){
                // the first page replaces every cached page
                if(pageNum ==0) {
                    String path = FileUtils.getDirUrl(pDir);
                    FileUtils.delAllFiles(path);
                }
                String newsPath = FileUtils.getFileUrl(pDir, key + "_" + pageNum);
                FileUtils.serializeObject(newsPath, newsList);
            }
        }catch (Exception e){

        }
    }
}
