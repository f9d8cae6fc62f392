/*
 * Downloads cover page data for a timestamp. onExecute reads "key" and "time" into fields and
 * starts GetCoverAsyncTask. The task builds the request URL from the timestamp and passes it, with
 * the key, to SystemManager.getCoverByWeb. A non-null Cover goes to onFinish under
 * "detail_by_web", and anything else goes to onFail(3000). This action never calls onStart.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.manager.SystemManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class GetCoverPageByWeb extends BaseWebAction {

    private IResultListener resultListener;
    private Cover cover;
    private String key,timeStamp;
    private SystemManager manager;

    @Override
    public void onExecute(Context context, Map<String,Object> params,IResultListener resultListener) {
        this.resultListener = resultListener;
        try {
            if(params!=null){
                key = (String)params.get("key");
                // The timestamp stays a String, so MessageFormat inserts it verbatim; a Number
                // such as 1234567 would instead be written with grouping as "1,234,567".
                timeStamp = (String)params.get("time");
            }
            manager = SystemManager.getInstance();
            new GetCoverAsyncTask().execute();
        } catch (Exception e) {
            resultListener.onFail(3000);
        }
    }

    class GetCoverAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b;
            try {
                String url = MessageFormat.format("http://user-api.example/i/views/coverpages.json?timestamp={0}", timeStamp);
                cover = manager.getCoverByWeb(url, null, "GET",key);
                // Only non-null-ness decides success; the Cover itself reaches onPostExecute
                // through the cover field.
                return cover == null ? false:true;
            } catch (Exception e) {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Map<String, Object> map = new HashMap<>();
                map.put("detail_by_web", cover);
                resultListener.onFinish(map);
            } else {
                resultListener.onFail(3000);
            }
        }
    }
}
