/*
 * Asks the user service whether a name, e-mail or phone is already taken. onExecute stores the
 * context and listener in fields and starts GetMsgAsyncTask. Its background step picks the
 * endpoint from the "flag" param, URL-encodes the value and sends a GET with the session cookie.
 * On a reply it returns the same params map with the response added, and onPostExecute passes that
 * map to onFinish or calls onFail(4000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.LoginManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class CheckUserByWeb extends BaseWebAction {

    private Context context;
    private IResultListener resultListener;
    private LoginManager manager;

    @Override
    public void onExecute(Context context, Map<String, Object> params, IResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
        try {
            manager = LoginManager.getInstance();
            // The caller's params map goes through to doInBackground and is changed there, so the
            // caller's own map gains "detail_by_web" and "type".
            new GetMsgAsyncTask().execute(params);
        } catch (Exception e) {
            resultListener.onFail(4000);
        }
    }

    class GetMsgAsyncTask extends AsyncTask<Map<String, Object>, Void, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(Map<String, Object>... params) {
            try {
                if (params != null) {
                    String name = (String) params[0].get("name");
                    // Unboxing throws when "flag" is missing; the catch turns that into a null
                    // result and onFail(4000).
                    int flag = (int) params[0].get("flag");
                    String url = "";
                    // 10 and 11 check the name, 12 the e-mail, 13 the phone
                    if(10 == flag
                            || 11 == flag){
                        if (CheckUtils.isEmptyStr(name)) {
                            // Only the name checks reject an empty value; the e-mail and phone
                            // branches send it as given.
                            return null;
                        }
                        url = MessageFormat.format("http://user-api.example:8181/allucenter/api/v1/{0}/user/checkName","10_2016_03_03");
                        // For name "a b" the query becomes "?&name=a+b", since URLEncoder turns
                        // spaces into plus signs.
                        url = url + "?&name=" + URLEncoder.encode(name, "UTF-8");
                    }else if(12 == flag){
                        url = MessageFormat.format("http://user-api.example:8181/allucenter/api/v1/{0}/user/checkEmail","10_2016_03_03");
                        url = url + "?email=" + URLEncoder.encode(name, "UTF-8");
                    }else if(13 == flag){
                        url = MessageFormat.format("http://user-api.example:8181/allucenter/api/v1/{0}/user/checkPhone","10_2016_03_03");
                        url = url + "?phone=" + URLEncoder.encode(name, "UTF-8");
                    }

                    Map<String, String> headers = new HashMap<String, String>();
                    // The cookie carries the stored user token as the session id.
                    headers.put("Cookie", "JSESSIONID=" + UserManager.getUserToken(context));
                    Map<String, String> user = manager.postUserInfo(url, null, headers, "GET", 10);
                    if (user != null) {
                        // Returning the input map lets the listener read the original "name" and
                        // "flag" beside the response.
                        params[0].put("detail_by_web",user);
                        params[0].put("type",flag);
                        return params[0];
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (result!=null) {
                resultListener.onFinish(result);
            } else {
                resultListener.onFail(4000);
            }
        }
    }
}
