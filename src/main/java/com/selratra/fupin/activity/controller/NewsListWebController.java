/*
 * Loads the first page of a news list from the web, replacing what the adapter holds, and on
 * success stores page 0 in the fragment so NewsListMoreController next asks for page 1. getData
 * sends the fragment's type, tag, item and menu values plus a stored timestamp for the key. The
 * listener shows the result, writes it to the local cache when a directory is set, and records the
 * save time. The fragment's refresh flag lets onStart start the pull spinner once per load and is
 * set back to true when the load ends either way.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveNewsListByFile;
import com.selratra.fupin.action.web.GetNewsListByWeb;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.CommonUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: NewsListWebController @Description: (处理列表网络)
 */
public class NewsListWebController extends BaseListController {
    private PullToRefreshListView pullToRefreshListView;
    private MergeAdapter adapter;
    private FragmentActivity context;
    private ArrayList<NewsGroup> newsList;
    private App app;

    public NewsListWebController(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads the first page from the web; a refresh starts the paging again from it.
     */
    @Override
    public void getData() {
        pullToRefreshListView = fragment.getListView();
        adapter = fragment.getAdapter();
        context = fragment.getActivity();
        app = App.getInstance();
        pageNo = 0;
        key = fragment.getKey();
        // Preference stored under the list key; "0" is sent when nothing has been stored.
        String timestamp = PreferenceUtils.getStringPreference(key, "0",
                context);
        String tagId = fragment.getTagId();
        String itemId = fragment.getItemId();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", fragment.getType());
        params.put("tagId", tagId);
        params.put("time", timestamp);
        params.put("key", key);
        params.put("menu_type", fragment.getMenuType());
        params.put("news_id", itemId);
        ConnectNewsListResultListener resultListener = new ConnectNewsListResultListener();
        ActionController.postWeb(context, GetNewsListByWeb.class, params,
                resultListener);
    }

    class ConnectNewsListResultListener implements IResultListener {

        @Override
        public void onStart() {
            if (!CommonUtils.isNetworkConnected()) {
                IntentUtils.displayMsg(R.string.no_net_tip, context);
            } else if (fragment.isRefreshFlag()) {
                fragment.setRefreshFlag(false);
                pullToRefreshListView.setRefreshing();
            }
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            pullToRefreshListView.onRefreshComplete();
            newsList = (ArrayList<NewsGroup>) result
                    .get("news_list_by_web");
            if (CheckUtils.isNoEmptyStr(fragment.getpDir())) {// 是否存在本地数据
                saveData(result);
            }
            // showView runs before setPageNo, and the page stored is always 0 because getData
            // reset pageNo.
            showView();
            fragment.setPageNo(pageNo);
            fragment.setRefreshFlag(true);
        }

        @Override
        public void onFail(int statusCode) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            // Status 2000 shows the web error text; any other shows the no-data text, unlike the
            // paging controller, which uses the data error text.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text,
                        Toast.LENGTH_SHORT).show();
            }
            fragment.setRefreshFlag(true);
        }

    }

    /**
     * @Title: saveData @Description: (保存数据到本地，并刷新时间)
     */
    private void saveData(Map<String, Object> result) {
        // Adds the cache keys to the web result map itself and saves it as page 0, then passes the
        // current time to the App under the list key via setItemNewsInterval.
        result.put("page_num", pageNo);
        result.put("key", key);
        result.put("path_dir", fragment.getpDir());
        ActionController
                .postFile(context, SaveNewsListByFile.class, result, null);
        app.setItemNewsInterval(key, System.currentTimeMillis());
    }

    private void showView() {
        adapter.setData(newsList);
        // Only inside NewsSecondaryActivity: the title comes from element 0 of newsList and is
        // applied only when non-empty.
        if (fragment.getActivity() instanceof NewsSecondaryActivity) {
            NewsSecondaryActivity activity = (NewsSecondaryActivity) fragment
                    .getActivity();
            String title = newsList.get(0).getTopicTitle();
            if (CheckUtils.isNoEmptyStr(title)) {
                activity.setTitle(title);
            }
        }
    }

}
