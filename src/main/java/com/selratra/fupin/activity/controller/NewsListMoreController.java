/*
 * Loads the next page of a news list when the user pulls for more, and hands it to the fragment's
 * adapter. getData builds one params map and, when the fragment has a cache directory, first asks
 * the file action for that page; an empty or failed file read falls through to refresh, which adds
 * the web-only keys to the same map and queries the web. Each listener stores its list in newsList
 * and calls showView, and only a non-empty result moves the fragment's page number forward. A web
 * page is also written back to the cache directory when one is set.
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
import com.selratra.fupin.utils.CommonUtils;
import com.selratra.fupin.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: NewsListMoreController
 * @Description: (处理列表下拉加载)
 */
public class NewsListMoreController extends BaseListController {
    private PullToRefreshListView pullToRefreshListView;
    private MergeAdapter adapter;
    private FragmentActivity context;
    /**
     * Last page received by either listener; showView reads it, so it must be assigned before
     * showView runs.
     */
    private ArrayList<NewsGroup> newsList;
    /**
     * Built in getData and extended by refresh, so refresh must only run after getData has filled
     * it.
     */
    private Map<String, Object> params;

    public NewsListMoreController(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getData() {
        pullToRefreshListView = fragment.getListView();
        adapter = fragment.getAdapter();
        context = fragment.getActivity();
        ArrayList<NewsGroup> list = adapter.getData();
        // With nothing shown there is no page to follow; the pull spinner is still closed, 100 ms
        // later, so the list does not stay in its loading state.
        if (CheckUtils.isEmptyList(list)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            return;
        }
        // Requests the page after the fragment's current one, e.g. 2 -> 3. The fragment's page
        // only advances on a non-empty cached or web result, so a failed or empty load asks for
        // the same page again.
        pageNo = fragment.getPageNo() + 1;
        pDir = fragment.getpDir();
        key = fragment.getKey();
        params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("page_num", pageNo);
        params.put("path_dir", pDir);
        if (CheckUtils.isNoEmptyStr(pDir)) {// 是否存在本地数据
            NewsListResultListener resultListener = new NewsListResultListener();
            ActionController.postFile(context, GetNewsListByFile.class,
                    params, resultListener);
        } else {
            refresh();
        }
    }

    private void refresh() {
        String tagId = fragment.getTagId();
        // The web request is anchored by the adapter's getMaxId value as last_index, together with
        // the fragment's tag, item, type and menu values.
        params.put("last_index", adapter.getMaxId());
        params.put("tagId", tagId);
        params.put("news_id", fragment.getItemId());
        params.put("type", fragment.getType());
        params.put("menu_type", fragment.getMenuType());
        GetNewsWebResultListener resultListener = new GetNewsWebResultListener();
        ActionController.postWeb(context, GetNewsListByWeb.class, params,
                resultListener);
    }

    class NewsListResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(final Map<String, Object> result) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                    newsList = (ArrayList<NewsGroup>) result
                            .get("news_list_by_file");
                    // An empty cached page is passed to onFail (its status is not read there),
                    // which falls back to the web request for the same page.
                    if (CheckUtils.isEmptyList(newsList)) {
                        onFail(3000);
                    } else {
                        fragment.setPageNo(pageNo);
                        showView();
                    }
                }
            }, 100);
        }

        @Override
        public void onFail(int statusCode) {
            // Every file failure, whatever the status, retries from the web; params already hold
            // key, page_num and path_dir from getData.
            refresh();
        }

    }

    class GetNewsWebResultListener implements IResultListener {

        @Override
        public void onStart() {
            // onStart only shows a tip; it does not stop the request here.
            if (!CommonUtils.isNetworkConnected()) {
                IntentUtils.displayMsg(R.string.no_net_tip, context);
            }

        }

        @Override
        public void onFinish(Map<String, Object> result) {
            pullToRefreshListView.onRefreshComplete();
            newsList = (ArrayList<NewsGroup>) result
                    .get("news_list_by_web");
            // An empty web page changes nothing: the page number stays, no toast is shown, and the
            // spinner was already closed above.
            if (!CheckUtils.isEmptyList(newsList)) {
                if (CheckUtils.isNoEmptyStr(pDir)) {
                    // The save action receives the web result map itself with the cache keys
                    // added, so the page is stored under the same key, page_num and path_dir names
                    // the file read uses.
                    result.put("page_num", pageNo);
                    result.put("key", key);
                    result.put("path_dir", pDir);
                    ActionController.postFile(context, SaveNewsListByFile.class,
                            result, null);
                }
                fragment.setPageNo(pageNo);
                showView();
            }
        }

        @Override
        public void onFail(int statusCode) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            // Status 2000 gets the web error text; every other status gets the data error text.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_data_notify_text,
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void showView() {
        // Hands the page to the adapter's updateMoreData, whereas the first load in
        // NewsListWebController calls setData.
        adapter.updateMoreData(newsList);
    }

}
