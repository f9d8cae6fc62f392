/*
 * Fetches a single recommendation with no parameters and opens its URL in the activity's WebView.
 * When the reply holds no recommendation, the WebView is hidden and the empty view is shown. The
 * title is set from the recommendation's name before the page loads.
 */
package com.selratra.fupin.activity.controller;

import android.view.View;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.GetRecommendByWeb;
import com.selratra.fupin.activity.ui.RecommendActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Recommend;
import com.selratra.fupin.utils.DeviceParameter;

import java.util.Map;

/**
 * 文件名：RecommendController
 */
public class RecommendController {
    private RecommendActivity context;
    private String url;
    private Recommend recommend;

    public RecommendController(RecommendActivity context) {
        this.context = context;
    }

    public void getData() {
        RecommendResultListener listener = new RecommendResultListener();
        ActionController.postWeb(context, GetRecommendByWeb.class, null, listener);
    }

    private void showView() {
        context.setTitle(recommend.getName());
        url = recommend.getRecommend_url();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        // When offline, the title is still set, but no page is loaded and only a toast is shown.
        if (DeviceParameter.isNetworkConnected()) {
            // A WebView takes calls on the main thread only, where this listener runs.
            context.getWebView().loadUrl(url);
        } else {
            Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 获取推荐内容的监听
     */
    class RecommendResultListener implements IResultListener {

        @Override
        public void onStart() {


        }

        @Override
        public void onFinish(Map<String, Object> result) {
            // The reply carries the Recommend object under the "news_list_by_web" key.
            recommend = (Recommend) result.get("news_list_by_web");
            if (recommend == null) {
                context.getWebView().setVisibility(View.GONE);
                context.getNullView().setVisibility(View.VISIBLE);
            } else {
                showView();
            }
        }

        @Override
        public void onFail(int statusCode) {
            // Failures only show a toast; the WebView and the empty view keep their visibility.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
