/*
 * Drives registration in two steps that share one listener type: postMessage sends the phone
 * number, and register sends the full form along with codeToken. The token is null until a
 * successful reply whose "type" is 40 stores it, so register called before then sends a null
 * token. Any other successful reply closes the activity with RESULT_OK. Every reply's server
 * message is shown as a toast.
 */
package com.selratra.fupin.activity.controller;

import android.app.Activity;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.PostUserPhoneByWeb;
import com.selratra.fupin.action.web.PostUserRegisterByWeb;
import com.selratra.fupin.activity.ui.RegisterActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：RegisterWebController
 */
public class RegisterWebController {
    private RegisterActivity context;
    private String codeToken;

    public RegisterWebController(RegisterActivity context) {
        this.context = context;
    }

    public void postMessage(String phone) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        RegisterResultListener listener = new RegisterResultListener();
        ActionController.postWeb(context, PostUserPhoneByWeb.class, params, listener);
    }

    public void register(int flag, String email, String phone, String code, String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("phone", phone);
        params.put("code", code);
        // codeToken comes from an earlier postMessage reply, as set in onFinish.
        params.put("token", codeToken);
        params.put("password", password);
        RegisterResultListener listener = new RegisterResultListener();
        ActionController.postWeb(context, PostUserRegisterByWeb.class, params, listener);
    }

    private void showView() {
        // The caller receives RESULT_OK, and the activity closes with the unhold/unfade
        // transition.
        context.setResult(Activity.RESULT_OK);
        context.finish();
        context.overridePendingTransition(R.anim.unhold, R.anim.unfade);
    }


    /**
     * 提交的监听
     */
    class RegisterResultListener implements IResultListener {

        @Override
        public void onStart() {
            context.showProgress();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            context.hideProgress();
            Map<String, String> res = (Map<String, String>) result.get("detail_by_web");
            // A reply without "type" counts as 0, so a successful one closes the activity.
            Integer flag = 0;
            if (result.get("type") != null) {
                flag = (Integer) result.get("type");
            }
            // Only status "ok" acts. Type 40 keeps the token and stays open; any other type closes
            // the activity.
            if ("ok".equals(res.get("status"))) {
                if (40 != flag) {
                    showView();
                } else {
                    codeToken = res.get("token");
                }
            }
            // The server's message is shown whether or not the status was "ok".
            String toast = res.get("message");
            if (CheckUtils.isNoEmptyStr(toast) && toast.contains("邮箱")) {
                toast += "";
            }
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFail(int statusCode) {
            context.hideProgress();
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                // Non-network failures show a fixed text that is not taken from a resource.
                Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
