/*
 * Reads one page of news groups from the local file cache for a BaseListFragment, using the key,
 * directory and page the fragment supplies, stored in inherited BaseListController fields. A
 * non-empty page replaces the adapter's data, and under NewsSecondaryActivity the first group's
 * topic title becomes the screen title. An empty page or a failed read changes nothing, so the
 * fragment keeps what it already shows.
 */
package com.selratra.fupin.activity.controller;

import android.support.v4.app.FragmentActivity;

import com.selratra.fupin.action.file.GetNewsListByFile;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.fragment.BaseListFragment;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WorkNewsListFileController extends BaseListController {

    private BaseListFragment fragment;
    private FragmentActivity context;

    private MergeAdapter         adapter;
    private ArrayList<NewsGroup> newsList;

    public WorkNewsListFileController(BaseListFragment fragment) {

        this.fragment = fragment;
    }

    /**
     * 拉取新闻
     */
    @Override
    public void getData() {

        // Re-reads all request values from the fragment on each call, so a new page number set
        // there is used the next time.
        adapter = fragment.getAdapter();
        context = fragment.getActivity();
        pDir = fragment.getpDir();
        pageNo = fragment.getPageNo();
        key = fragment.getKey();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("key", key);
        map.put("path_dir", this.pDir);
        map.put("page_num", pageNo);

        NewsListResultListener resultListener = new NewsListResultListener();
        ActionController.postFile(context, GetNewsListByFile.class, map, resultListener);
    }


    private void showView() {

        adapter.setData(newsList);
        if (fragment.getActivity() instanceof NewsSecondaryActivity) {
            NewsSecondaryActivity activity = (NewsSecondaryActivity)fragment.getActivity();
            // Safe to index 0 because showView is called only after the non-empty check in
            // onFinish.
            String title = newsList.get(0).getTopicTitle();
            if (CheckUtils.isNoEmptyStr(title)) {
                activity.setTitle(title);
            }
        }
    }

    class NewsListResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> data) {

            // 加载第一页，或页面刚开始加载时
            newsList = (ArrayList<NewsGroup>)data.get("news_list_by_file");
            // An empty or missing list leaves the adapter untouched.
            if (!CheckUtils.isEmptyList(newsList)) {
                showView();
            }
        }

        /**
         * Read failures are ignored, with no message and no change to the view.
         */
        @Override
        public void onFail(int errorCode) {

        }
    }
}
