/*
 * Loads the cached top channel list for a ZhengWuDaTingAct from file and puts it in the act's
 * adapter. getData has to run first: it takes the adapter and context from the act and sends the
 * act's key and cache directory to the file action. Only a non-empty cached list replaces the
 * adapter data. An empty list or a failure leaves the rows already shown.
 */
package com.selratra.fupin.activity.controller;

import com.selratra.fupin.action.file.GetTopChannelByFile;
import com.selratra.fupin.activity.act.ZhengWuDaTingAct;
import com.selratra.fupin.activity.adapter.ZhengWuAdapter;
import com.selratra.fupin.activity.ui.ZhengWuDaTingActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZhengWuDaTingFileController{

    private ArrayList<TopChannel> zhengwuList;
    private ZhengWuAdapter adapter;
    private ZhengWuDaTingAct act;
    private ZhengWuDaTingActivity context;

    public ZhengWuDaTingFileController() {

    }

    /**
     * Rebinds adapter and context to the act passed on each call, so the listener fills that act's
     * list.
     */
    public void getData(ZhengWuDaTingAct act) {
        this.act = act;
        adapter = act.getAdapter();
        context = act.getContext();
        String pDir = act.getpDir();
        String key = act.getKey();
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("path_dir", pDir);
        NewsListResultListener resultListener = new NewsListResultListener();
        ActionController.postFile(context, GetTopChannelByFile.class, params, resultListener);
    }


    class NewsListResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            // The cached list is read under news_list_by_file and cast to TopChannel items.
            zhengwuList = (ArrayList<TopChannel>) result.get("news_list_by_file");
            if(!CheckUtils.isEmptyList(zhengwuList)) {
                showView();
            }
        }

        /**
         * A failed file read leaves the adapter as it is.
         */
        @Override
        public void onFail(int statusCode) {
            
        }
    }

    private void showView() {
        adapter.setData(zhengwuList);
    }
}
