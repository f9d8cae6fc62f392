/*
 * Fetches one page of the current user's questions off the UI thread and reports the result
 * through an IResultListener. onExecute stores the context, listener and page number, then starts
 * GetWoDeListAsyncTask. The task's background step builds the request URL from the user id when
 * logged in, or from the device id otherwise, and asks WoDeListManager for the list. onPostExecute
 * hands a copy of the list back under "wode_list_by_web", or fails with code 3000. The task reads
 * fields set in onExecute, so they must be filled before execute() is called.
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Question;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.manager.WoDeListManager;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的提问：登录时按用户ID取，否则按设备ID取；page_num缺省为第1页
 */
public class GetWoDeListByWeb extends BaseWebAction {

    private Context context;
    private IResultListener resultListener;
    /**
     * Copy of the fetched list, written in the background step and read in onPostExecute, which
     * Android runs after it on the main thread.
     */
    private ArrayList<Question> newsList;
    /**
     * Kept across calls on the same instance: a later call whose params lack "page_num" reuses the
     * previous page instead of going back to 1.
     */
    private int pageNo = 1;
    private WoDeListManager manager;

    @Override
    public void onExecute(Context context, Map<String, Object> params,
                          IResultListener resultListener) {
        resultListener.onStart();
        this.context = context;
        this.resultListener = resultListener;
        // The value must be an Integer, or the cast throws here before the task starts.
        if(params != null && params.get("page_num") != null){
            pageNo = (Integer)params.get("page_num");
        }
        // Zero or negative pages are clamped, so page_num 0 requests page 1.
        if(pageNo < 1) {
            pageNo = 1;
        }
        try {
            manager = WoDeListManager.getInstance();
            new GetWoDeListAsyncTask().execute();
        } catch (Exception e) {
            // Only failures while getting the manager or starting the task land here, after
            // onStart has already been sent; network failures arrive later through onPostExecute.
            resultListener.onFail(3000);
        }
    }

    /**
     * Maps null to an empty string so the encoder and the URL never receive null.
     */
    private String value(String s) {
        return s == null ? "" : s;
    }

    class GetWoDeListAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String url;
                // Login state picks the query key: the user id when logged in, the device id
                // otherwise, each URL-encoded as UTF-8. pageNo is passed as a String so
                // MessageFormat inserts it verbatim; as a number, 1000 would be written as
                // "1,000".
                if(UserManager.isLogined(context)) {
                    url = MessageFormat.format("http://203.0.113.10:8080/appcms/api/ask/questions/byUser?userId={0}&pageNo={1}",
                            StringUtils.encodeURL(value(UserManager.getUserId(context)), "UTF-8"), String.valueOf(pageNo));
                } else {
                    url = MessageFormat.format("http://203.0.113.10:8080/appcms/api/ask/questions/byUdid?udid={0}&pageNo={1}",
                            StringUtils.encodeURL(value(DeviceParameter.getDeviceId()), "UTF-8"), String.valueOf(pageNo));
                }
                List<Question> list = manager.getWoDeListByWeb(url, null, "GET");
                // Only a null list counts as failure; an empty list is a success and is delivered
                // as an empty page.
                if(list == null) {
                    return false;
                }
                newsList = new ArrayList<Question>(list);
                return true;
            } catch (Exception e) {
                // Any exception, whether from encoding, the network or parsing, becomes a false
                // result and so a 3000 failure.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // doInBackground only ever returns true or false, never null, so unboxing here cannot
            // throw.
            if (result) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("wode_list_by_web", newsList);
                resultListener.onFinish(map);
            } else {
                resultListener.onFail(3000);
            }
        }
    }
}
