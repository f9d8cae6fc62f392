/*
 * Fetches a paper's history date list from the web and persists it. getData stores the context and
 * posts GetPaperHistoryByWeb with the key and parent directory, and the listener passes the result
 * to saveData. saveData marks dates already downloaded using a record deserialized from the
 * "_history_down" file, then writes the list to the "_history" folder through
 * SavePaperHistoryByFile and replaces the history list cached on App. A failure only shows a
 * toast.
 */
package com.selratra.fupin.activity.controller;

import android.content.Context;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SavePaperHistoryByFile;
import com.selratra.fupin.action.web.GetPaperHistoryByWeb;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类的作用：从网络获取报纸往期日期列表并保存到本地
 */
public class PaperHistoryWebController {

    /**
     * The context is kept from getData for the listener's toasts and the file save; a reused
     * instance uses the context from its latest call.
     */
    private Context context;
    
    /**
     * 功能描述：获取数据
     * @param context 上下文
     * @param key key值
     * @param pDir 父目录
     */
    public void getData(Context context, String key, String pDir) {
    	this.context = context;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
        params.put("path_dir", pDir);
        ShowNewsResultListener resultListener = new ShowNewsResultListener();
        ActionController.postWeb(context, GetPaperHistoryByWeb.class, params, resultListener);
    }
	
    
    /**
     * 功能描述：保存
     * 参    数：result 保存数据
     */
    private void saveData(Map<String, Object> result) {
		ArrayList<PaperHistory> newsList = (ArrayList<PaperHistory>)result.get("news_list_by_web");
		// A missing or empty web list stops here: nothing is saved, and the App cache keeps its
		// old list.
		if(!CheckUtils.isEmptyList(newsList)){
			String key = (String) result.get("key");
			String pDir = (String) result.get("path_dir");//获取保存的父路径
			String newsPath = FileUtils.getFileUrl(pDir + "_history_down", key);//获取下载纪录的地址
			@SuppressWarnings("unchecked")
			Map<String, String> downs = (HashMap<String, String>)FileUtils.unserializeObject(newsPath);//获取下载过的文件的纪录
			if(downs != null){
				int size = newsList.size();
				for(int i=0; i<size; i++){
					String downStr =  downs.get(newsList.get(i).getDate());
					if(CheckUtils.isNoEmptyStr(downStr) && "100".equals(downStr)){
						newsList.get(i).setDownLoad(downStr);
					}
				}
			}
			result.put("key", key);
			// path_dir is overwritten with the "_history" suffix, so the same result map, now
			// holding the marked list, is what the save action writes. No listener is passed, so
			// the outcome of the save is not reported.
			result.put("path_dir", pDir + "_history");//新建历史的文件夹
			ActionController.postFile(context, SavePaperHistoryByFile.class, result, null);
			// A case-insensitive key comparison selects which App list is replaced.
			if("rmrb".equalsIgnoreCase(key)){
			    App.getInstance().setRmHistoryList(newsList);
			}else{
			    App.getInstance().setSxHistoryList(newsList);  
			}
		}
    }
    
    /**
     * 功    能：paperHistoryWebController的监听器
     */
    class ShowNewsResultListener implements IResultListener {
        @Override
        public void onStart() {
            
        }
        
        @Override
        public void onFinish(Map<String, Object> result) {
        	saveData(result);
        }

        @Override
        public void onFail(int statusCode) {
            // Status code 2000 shows the web error message; any other code shows the no-data
            // message.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
