/*
 * Submits a phone number and verification code to the password-recovery endpoint. onExecute copies
 * phone, code and token from params into fields. PostMsgAsyncTask then sends them as a POST with
 * the token as the session cookie. A non-null reply is wrapped under "detail_by_web" for onFinish,
 * while an exception or a null reply gives onFail(4000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.manager.LoginManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class FindPasswordByWeb extends BaseWebAction {

    private Context context;
    private IResultListener resultListener;
    private LoginManager manager;
    private String phone,code,token;
    private Map<String, String> user;

    @Override
    public void onExecute(Context context, Map<String, Object> params, IResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
        // With null params the fields keep the values from an earlier call on this instance, or
        // null on the first call.
        if(params!=null){
            phone = (String)params.get("phone");
            code = (String)params.get("code");
            token = (String)params.get("token");
        }
        try {
            manager = LoginManager.getInstance();
            new PostMsgAsyncTask().execute();
        } catch (Exception e) {
            resultListener.onFail(4000);
        }
    }

    class PostMsgAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            try {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("phone",phone);
                param.put("code",code);
                String url = MessageFormat.format("https://user-api.example:8181/allucenter/api/v1/{0}/user/forgot/phone", "10_2016_03_03");
                Map<String, String> headers = new HashMap<String, String>();
                // The session id here comes from the caller's "token" param, not from the stored
                // user token that CheckUserByWeb reads.
                headers.put("Cookie","JSESSIONID="+token);
                user = manager.postUserInfo(url, param, headers, "POST", 10);
            } catch (Exception e) {
                return null;
            }
            return user;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            if (result!=null) {
                Map<String, Object> params = new HashMap<>();
                // user and result hold the same map here, because doInBackground returned the
                // field.
                params.put("detail_by_web",user);
                resultListener.onFinish(params);
            } else {
                resultListener.onFail(4000);
            }
        }
    }
}
