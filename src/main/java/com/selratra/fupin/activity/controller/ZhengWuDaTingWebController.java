/*
 * Fetches the top channel list for a ZhengWuDaTingAct from the web and shows it in the act's
 * pull-to-refresh list. The request carries the act's tag id, its key and the timestamp stored
 * under that key. A non-empty reply is first saved to the act's cache directory, with the save
 * time recorded for the key, and then replaces the adapter content. An empty reply only closes the
 * indicator, so the current rows and the cache stay as they are.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveTopChannelByFile;
import com.selratra.fupin.action.web.GetTopChannelByWeb;
import com.selratra.fupin.activity.act.ZhengWuDaTingAct;
import com.selratra.fupin.activity.adapter.ZhengWuAdapter;
import com.selratra.fupin.activity.ui.ZhengWuDaTingActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZhengWuDaTingWebController {
    private PullToRefreshListView pullToRefreshListView;
    private ArrayList<TopChannel> zhengwuList;
    private ZhengWuAdapter adapter;
    private ZhengWuDaTingAct act;
    private ZhengWuDaTingActivity context;
    private App app;
    public ZhengWuDaTingWebController() {

    }

    /**
     * Binds list view, adapter, context and app from the act passed, so the listener works on that
     * act.
     */
    public void getData(ZhengWuDaTingAct action) {
    	act = action;
        pullToRefreshListView = act.getmListView();
        adapter = act.getAdapter();
        context = act.getContext();
        app = App.getInstance();
        
        // Falls back to "0" when no timestamp is stored for the key.
        String timeStamp = PreferenceUtils.getStringPreference(act.getKey(), "0",context);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagId", act.getTagId());
        params.put("key", act.getKey());// 刷新的KEY
        params.put("time", timeStamp);
        ConnectNewsListResultListener resultListener = new ConnectNewsListResultListener();
        ActionController.postWeb(context, GetTopChannelByWeb.class, params, resultListener);
    }
    
    class ConnectNewsListResultListener implements IResultListener {
        @Override
        public void onStart() {
        	// The indicator is shown on every start; there is no flag check as in the news list
        	// refresh.
        	pullToRefreshListView.setRefreshing();
        }

        @Override
        public void onFinish(Map<String, Object> result) {
        	pullToRefreshListView.onRefreshComplete();
            zhengwuList = (ArrayList<TopChannel>) result.get("news_list_by_web");
            // Saving comes before display, and neither happens for an empty or absent list.
            if(CheckUtils.isNoEmptyList(zhengwuList)) {
            	saveData(result);
            	showView();
            }
        }

        @Override
        public void onFail(int statusCode) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                	pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            // Status 2000 shows the web error text; other codes show the no-data text.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private void saveData(Map<String, Object> result) {
        // Only path_dir is added; the result map itself is the save request and no listener waits
        // for the write.
        result.put("path_dir", act.getpDir());
        ActionController.postFile(context, SaveTopChannelByFile.class, result, null);
        // Records the save time for the act's key in milliseconds since the epoch.
        app.setItemNewsInterval(act.getKey(), System.currentTimeMillis());
    }

    private void showView() {
        adapter.setData(zhengwuList);
    }
}
