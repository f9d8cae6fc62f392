/*
 * Reloads the first page of a news list from the web on pull-down and replaces the adapter's
 * content with it. getData sends the timestamp stored for the list key along with the fragment's
 * type, tag, item and menu values. The fragment's refresh flag guards the pull indicator: onStart
 * clears it and shows refreshing, and both onFinish and onFail set it again. On success the page
 * is cached when a directory is set, the save time is recorded, and paging is reset to page zero.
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
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下拉新增
 */
public class WorkNewsListWebController extends BaseListController {

    private ArrayList<NewsGroup> newsList;
    private MergeAdapter adapter;
    private PullToRefreshListView pullToRefreshListView;
    private FragmentActivity context;
    private App app;
    public WorkNewsListWebController(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getData() {
        pullToRefreshListView = fragment.getListView();
        adapter = fragment.getAdapter();
        context = fragment.getActivity();
        app = App.getInstance();
        
        // A refresh loads the first page again, so the paging starts again from it. It is stored
        // with the cache on save.
        pageNo = 0;
        key = fragment.getKey();
        // Timestamp stored under the list key, or "0" when none is stored.
        String timestamp = PreferenceUtils.getStringPreference(key, "0", context);
        String tagId = fragment.getTagId();
        String itemId = fragment.getItemId();
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", fragment.getType());
        params.put("tagId", tagId);
        params.put("time", timestamp);
        params.put("key", key);// 刷新的KEY
        params.put("menu_type", fragment.getMenuType());
        params.put("news_id", itemId);
        ConnectNewsListResultListener resultListener = new ConnectNewsListResultListener();
        ActionController.postWeb(context, GetNewsListByWeb.class, params, resultListener);
    }
    
    class ConnectNewsListResultListener implements IResultListener {
        @Override
        public void onStart() {
            // When the flag is already clear, onStart leaves the indicator untouched.
            if(fragment.isRefreshFlag()) {
                fragment.setRefreshFlag(false);
                pullToRefreshListView.setRefreshing();
            }
        }

        @Override
        public void onFinish(final Map<String, Object> result) {
            pullToRefreshListView.onRefreshComplete();
            newsList = (ArrayList<NewsGroup>) result.get("news_list_by_web");
            // Caching happens before the adapter update and only when the fragment has a cache
            // directory.
            if(CheckUtils.isNoEmptyStr(fragment.getpDir())) {
                saveData(result);
            }
            // The adapter is replaced whether or not the page holds any items.
            showView();
            // Page zero stored here makes the scroll-to-end controller ask for page 1 next.
            fragment.setPageNo(pageNo);
            fragment.setRefreshFlag(true);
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
            fragment.setRefreshFlag(true);
        }
    }
    
    private void saveData(Map<String, Object> result) {
        // The result map doubles as the save request, tagged with page, key and directory; no
        // listener is passed, so the write's outcome is not handled here.
        result.put("page_num", pageNo);
        result.put("key", key);
        result.put("path_dir", fragment.getpDir());
        ActionController.postFile(context, SaveNewsListByFile.class, result, null);
        // Records when this key's list was last saved, in milliseconds since the epoch.
        app.setItemNewsInterval(key, System.currentTimeMillis());
    }

    private void showView() {
        adapter.setData(newsList);
        // The title changes only for a NewsSecondaryActivity host and a non-empty page; it comes
        // from the first group's topic title, and an empty title keeps the current one.
        if (fragment.getActivity() instanceof NewsSecondaryActivity && CheckUtils.isNoEmptyList(newsList)) {
            NewsSecondaryActivity activity = (NewsSecondaryActivity) fragment.getActivity();
            String title = newsList.get(0).getTopicTitle();
            if (CheckUtils.isNoEmptyStr(title)) {
                activity.setTitle(title);
            }
        }
    }
}
