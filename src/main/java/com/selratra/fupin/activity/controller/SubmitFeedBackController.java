/*
 * Posts the feedback text and contact details that FeedBackAct collects, then reports the outcome
 * with a toast. The constructor takes the two input views once, and on success they are cleared.
 * The outcome is decided by the reply's "code": a success clears the form, while any other result
 * keeps the input and shows the server's "err" text.
 */
package com.selratra.fupin.activity.controller;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.PostFeedbackByWeb;
import com.selratra.fupin.activity.act.FeedBackAct;
import com.selratra.fupin.activity.ui.FeedbackActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：SubmitFeedBackController
 */
public class SubmitFeedBackController {
    private FeedBackAct act;
    private FeedbackActivity context;
    private AutoCompleteTextView mFeedContent;
    private EditText mContactView;

    public SubmitFeedBackController(FeedBackAct act) {
        this.act = act;
        // The views are read once here, so later changes to the act's views are not seen.
        context = act.getContext();
        mFeedContent = act.getmFeedContent();
        mContactView = act.getmContactView();
    }

    public void submit() {
        String contacts = act.getContact();
        String feed = act.getFeed();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("feedback_msg", feed);
        params.put("feedback_contacts", contacts);
        FeedBackResultListener listener = new FeedBackResultListener();
        ActionController.postWeb(context, PostFeedbackByWeb.class, params, listener);
    }

    /**
     * 提交的监听
     */
    class FeedBackResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(Map<String, Object> result) {
            // Success requires "code" to be the String "0"; an Integer 0 fails String.equals and
            // falls to the error branch.
            if ("0".equals(result.get("code"))) {
                mFeedContent.setText("");
                mContactView.setText("");
                Toast.makeText(context, R.string.edit_comment_text, Toast.LENGTH_SHORT).show();
            } else {
                // On failure the fields keep their text, so the user can resend.
                Toast.makeText(context, (String)result.get("err"), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFail(int statusCode) {
            // Status 2000 shows the network error text; other codes show the submit-failed
            // resource.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.submit_fail, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
