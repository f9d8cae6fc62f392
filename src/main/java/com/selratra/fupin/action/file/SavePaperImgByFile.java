/*
 * Serializes a non-empty list of paper images to a file named key_date in the given directory. It
 * never clears the directory, so each date value gets its own file next to earlier ones.
 */
package com.selratra.fupin.action.file;

import android.content.Context;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.Map;

public class SavePaperImgByFile extends BaseFileAction {

    private ArrayList<PaperImage> imageList;
    private String key,pDir,date;

    @Override
    public void onExecute(Context context, Map<String, Object> params, IResultListener resultListener) {
        try {
            if(params!=null) {
                pDir = (String) params.get("path_dir");
                key = (String) params.get("key");
                // The date string arrives under the "page_num" key; for example, key "img" and
                // value "p1" give the file name "img_p1".
                date = (String) params.get("page_num");
                imageList = (ArrayList<PaperImage>) params.get("news_list_by_web");
            }
            if(!CheckUtils.isEmptyList(imageList)){
                String newsPath = FileUtils.getFileUrl(pDir, key + "_" + date);
                FileUtils.serializeObject(newsPath, imageList);
            }
        }catch (Exception e){

        }
    }
}
