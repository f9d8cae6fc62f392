/*
 * Loads ask data by type. For type -1 it fetches one question using the "tagId" param and delivers
 * it under "detail_by_web". For any other type it delivers the newsList field under
 * "news_list_by_web". doInBackground fills the fields and returns whether anything can be
 * delivered, and onPostExecute picks the map key by the same flag.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Ask;
import com.selratra.fupin.manager.AskManager;
import com.selratra.fupin.utils.CheckUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAskListByWeb extends BaseWebAction {

    private IResultListener resultListener;
    private Ask news;
    private List<Ask> newsList;
    private String id;
    private int flag,pageNo;
    private AskManager manager;

    @Override
    public void onExecute(Context context, Map<String, Object> params,
                          IResultListener resultListener) {
        resultListener.onStart();
        this.resultListener = resultListener;
        if(params!=null){
            id = (String)params.get("tagId");
            // These unboxing casts run before the try, so a missing "page_num" or "type" throws
            // out of onExecute. BaseWebAction.executePrivate then catches it, and the listener has
            // only seen onStart.
            pageNo = (int)params.get("page_num");
            flag = (int)params.get("type");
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
                // type -1 loads a single question
                if(flag == -1) {
                    // MessageFormat inserts id as given, and a null id becomes the text "null".
                    String url = MessageFormat.format("http://203.0.113.10:8080/appcms/api/ask/questions/one?questionId={0}", id);
                    news = manager.getAskByWeb(url, null, "GET");
                }
                // This parses as (list empty && no question) ? false : true, so the task succeeds
                // when either a list or a single question is present.
                return CheckUtils.isEmptyList(newsList) && news == null?false:true;
            } catch (Exception e) {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Map<String, Object> map = new HashMap<>();
                if(flag == -1) {
                    map.put("detail_by_web", news);
                }else{
                    map.put("news_list_by_web", newsList);
                }
                resultListener.onFinish(map);
            } else {
                resultListener.onFail(3000);
            }
        }
    }
}
