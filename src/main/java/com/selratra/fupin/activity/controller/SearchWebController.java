/*
 * Sends a keyword search that resumes from a given index and hands the resulting list to
 * SearchActivity's adapter. The progress indicator is shown when the request starts and hidden on
 * either outcome. An empty result leaves the list view and adapter untouched.
 */
package com.selratra.fupin.activity.controller;

import android.view.View;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.GetSearchNewsByWeb;
import com.selratra.fupin.activity.ui.SearchActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.SearchListEntry;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：SearchWebController
 * 描述：获取搜索列表
 */
public class SearchWebController {
    private SearchActivity context;
    private ArrayList<SearchListEntry> newsList;

    public SearchWebController(SearchActivity context) {
        this.context = context;
    }

    public void search(String name, String maxId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key_word", name);
        // maxId is passed as "last_index", so the server returns results after that point.
        params.put("last_index", maxId);

        SearchResultListener listener = new SearchResultListener();
        ActionController.postWeb(context, GetSearchNewsByWeb.class, params, listener);
    }

    private void showListView() {

        context.getListView().setVisibility(View.VISIBLE);
        // The whole reply list is given to the adapter; notifyDataSetInvalidated then makes the
        // list view rebuild its rows.
        context.getNewsAdapter().setNewsList(newsList);
        context.getNewsAdapter().notifyDataSetInvalidated();
    }

    /**
     * 获取搜索列表的监听
     */
    class SearchResultListener implements IResultListener {

        @Override
        public void onStart() {
            context.showProgress();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            context.hideProgress();
            newsList = (ArrayList<SearchListEntry>) result.get("news_list_by_web");
            // A null or empty reply leaves the current list and its visibility as they were.
            if (CheckUtils.isNoEmptyList(newsList)) {
                showListView();
            }
        }

        @Override
        public void onFail(int statusCode) {
            context.hideProgress();
            // Status 2000 shows the network error text; other codes show the no-data text.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
