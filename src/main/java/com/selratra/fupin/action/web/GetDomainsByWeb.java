/*
 * Fetches the list of ask domains. The "type" param becomes the final path segment of the request,
 * and GetNewsListAsyncTask loads the list through AskManager.getDomainsByWeb. onPostExecute
 * delivers a non-empty list under "news_list_by_web" and calls onFail(3000) otherwise, including
 * after any exception.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskDomains;
import com.selratra.fupin.manager.AskManager;
import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDomainsByWeb extends BaseWebAction {

    private IResultListener resultListener;
    private List<AskDomains> newsList;
    private String type;
    private AskManager manager;

    @Override
    public void onExecute(Context context, Map<String, Object> params,
                          IResultListener resultListener) {
        this.resultListener = resultListener;
        if(params!=null){
            // With null params, type keeps its earlier value, or null on first use, which
            // MessageFormat writes as "null" in the path.
            type = (String)params.get("type");
        }
        try {
            manager = AskManager.getInstance();
            new GetNewsListAsyncTask().execute();
        } catch (Exception e) {
            resultListener.onFail(3000);
        }
    }

    class GetNewsListAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b;
            try {
                String url = MessageFormat.format("http://203.0.113.10:8080/appcms/api/ask/{0}?", type);
                newsList = manager.getDomainsByWeb(url, null, "GET");
                // An empty list counts as failure, so the listener never receives an empty result.
                return CheckUtils.isEmptyList(newsList) ? false:true;
            } catch (Exception e) {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("news_list_by_web", newsList);
                resultListener.onFinish(map);
            } else {
                resultListener.onFail(3000);
            }
        }
    }
}
