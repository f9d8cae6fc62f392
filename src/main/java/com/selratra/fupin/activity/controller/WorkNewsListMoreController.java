/*
 * Appends the next page of news groups when the list is scrolled to its end. getData takes the
 * list view, adapter and activity from the fragment. It tries the file cache first when a cache
 * directory is set, and goes to the web when there is no directory or the cache has nothing. The
 * request map built in getData is shared with refresh, which adds web-only keys to it, and a
 * non-empty web page is written back to the cache. The fragment's page number advances only after
 * a non-empty web page.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.action.file.GetNewsListByFile;
import com.selratra.fupin.action.file.SaveNewsListByFile;
import com.selratra.fupin.action.web.GetNewsListByWeb;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 滑倒底继续加载
 */
public class WorkNewsListMoreController extends BaseListController {

    /**
     * Page delivered by whichever listener answered last; showView appends it.
     */
    private ArrayList<NewsGroup> newsList;
    private MergeAdapter adapter;
    /**
     * Built by getData and extended by refresh, so refresh relies on getData having created it
     * first.
     */
    private Map<String, Object> params;
    private PullToRefreshListView pullToRefreshListView;
    private FragmentActivity context;

    public WorkNewsListMoreController(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getData() {
        pullToRefreshListView = fragment.getListView();
        adapter = fragment.getAdapter();
        context = fragment.getActivity();
        ArrayList<NewsGroup> list = adapter.getData();
        // With nothing shown there is nothing to page on from, so only the pull indicator is
        // closed, after 100 ms.
        if (CheckUtils.isEmptyList(list)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
        } else {
            // pageNo, pDir and key are inherited fields kept for the listeners; a fragment on page
            // 2 asks for page_num 3.
            pageNo = fragment.getPageNo() + 1;
            pDir = fragment.getpDir();
            key = fragment.getKey();
            
            params = new HashMap<String, Object>();
            params.put("key", key);
            params.put("page_num", pageNo);
            params.put("path_dir", pDir);
            // A cache directory means the page may already be on disk; without one the web is
            // asked directly.
            if(CheckUtils.isNoEmptyStr(pDir)) {
                NewsListResultListener resultListener = new NewsListResultListener();
                ActionController.postFile(context, GetNewsListByFile.class, params, resultListener);
            } else {
                refresh();
            }
            
        }
    }

    class NewsListResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(final Map<String, Object> result) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                    newsList = (ArrayList<NewsGroup>) result.get("news_list_by_file");
                    // An empty cached page is handled as a failure so the web request follows.
                    if (CheckUtils.isEmptyList(newsList)) {
                        onFail(3000);
                    } else {
                        showView();
                    }
                }
            }, 100);
        }

        @Override
        public void onFail(int statusCode) {
            // Any file failure falls through to the web request; the status code is not read.
            refresh();
        }
    }

    private void refresh() {
        String tagId = fragment.getTagId();
        // Adds the adapter's highest id and the fragment's tag, item, type and menu values to the
        // map that already holds key, page_num and path_dir.
        params.put("last_index", adapter.getMaxId());
        params.put("tagId", tagId);
        params.put("news_id", fragment.getItemId());
        params.put("type", fragment.getType());
        params.put("menu_type", fragment.getMenuType());
        
        GetNewsWebResultListener resultListener = new GetNewsWebResultListener();
        ActionController.postWeb(context, GetNewsListByWeb.class, params, resultListener);
    }

    class GetNewsWebResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            pullToRefreshListView.onRefreshComplete();
            newsList = (ArrayList<NewsGroup>) result.get("news_list_by_web");
            // An empty or absent web page changes nothing: no save, no page advance and no append.
            if (!CheckUtils.isEmptyList(newsList)) {
                // The result map is tagged with the same key, page_num and path_dir that a file
                // lookup sends, and is passed as the save request with no listener.
                if(CheckUtils.isNoEmptyStr(pDir)) {
                    result.put("page_num", pageNo);
                    result.put("key", key);
                    result.put("path_dir", pDir);
                    ActionController.postFile(context, SaveNewsListByFile.class, result, null);
                }
                // Storing pageNo here makes the next scroll ask for the page after this one.
                fragment.setPageNo(pageNo);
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
            // Status 2000 picks the web error text; any other code picks the data error text.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showView() {
        // Appends to the shown rows, where a pull-down refresh replaces them with setData.
        adapter.updateMoreData(newsList);
    }
}
