/*
 * Loads the first page of the "my questions" list from the web and replaces the adapter's content
 * with it. onStart shows the refresh indicator, and onFinish stops it, caches the reply to file
 * and displays the list. The file is saved under act's current page number, the activity class
 * name as key and the "wode_test" directory, which WoDeMoreController reads from. Each save also
 * records the current time for this type in App through setItemNewsInterval.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveWoDeByFile;
import com.selratra.fupin.action.web.GetWoDeListByWeb;
import com.selratra.fupin.activity.act.WoDeAct;
import com.selratra.fupin.activity.adapter.WoDeAdapter;
import com.selratra.fupin.activity.ui.WoDeActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述： 我的提问第一页
 */
public class WoDeWebController {

    private WoDeAct               act;
    private ArrayList<Question> questionList;
    private WoDeAdapter           adapter;
    private WoDeActivity          context;
    private App                   app;
    private PullToRefreshListView pullToRefreshListView;

    private int    pageNum;
    private String type;

    public void getData(WoDeAct action) {

        this.act = action;
        pullToRefreshListView = act.getmListView();
        this.adapter = act.getAdapter();
        context = act.getContext();
        app = App.getInstance();
        // Taken from act as it is, not forced to 1, and used only as the page number the file is
        // saved under.
        pageNum = act.getPageNum();
        type = context.getClass().getName();
        // Only "type" is sent; the request carries no page number.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        ConnectNewsListResultListener resultListener = new ConnectNewsListResultListener();
        ActionController.postWeb(context, GetWoDeListByWeb.class, params, resultListener);
    }

    private void saveData(Map<String, Object> data) {

        data.put("page_num", pageNum);
        data.put("key", type);
        data.put("path_dir", "wode_test");
        ActionController.postFile(context, SaveWoDeByFile.class, data, null);
        // Records when this list type was last fetched from the web, in milliseconds.
        app.setItemNewsInterval(type, System.currentTimeMillis());
    }


    private void showView() {

        // setData replaces the list, unlike the append used when loading more.
        adapter.setData(questionList);
    }

    class ConnectNewsListResultListener implements IResultListener {

        @Override
        public void onStart() {

            pullToRefreshListView.setRefreshing();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> data) {

            pullToRefreshListView.onRefreshComplete();
            // Unlike the load-more path, the reply is saved and shown even when the list is null
            // or empty.
            questionList = (ArrayList<Question>)data.get("wode_list_by_web");
            saveData(data);
            showView();

        }

        @Override
        public void onFail(int errorCode) {

            new Handler().postDelayed(new Runnable() {

                public void run() {

                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            // Code 2000 gets the network notice. Any other failure gets the no-data notice.
            if (2000 == errorCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
