/*
 * Posts a comment on an ask item and loads the comments already left on it. Outcomes are reported
 * with toasts, and the comments are listed in the detail screen's feedback area. Each request
 * hands a parameter map and an inner listener to ActionController.postWeb. That listener stores
 * the parsed result in a field and then calls the matching show method. The screen context and
 * both feedback layouts are taken from AskDetailsAct once, in the constructor.
 */
package com.selratra.fupin.activity.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.web.GetAskCommentByWeb;
import com.selratra.fupin.action.web.PostAskCommentByWeb;
import com.selratra.fupin.activity.act.AskDetailsAct;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskComment;
import com.selratra.fupin.entry.AskCommentGroup;
import com.selratra.fupin.entry.AskCommentItem;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.utils.CheckUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskCommentController {

    private AskDetailsActivity context;
    private RelativeLayout feedBackLayout;
    private LinearLayout feedBack_layout;
    private Result resultObj;
    private AskCommentGroup commentGroup;

    public AskCommentController(AskDetailsAct act) {
        this.context = act.getContext();
        this.feedBackLayout = act.getFeedBackLayout();
        this.feedBack_layout = act.getFeedBack_layout();
    }

    /**
     * Sends the user id under the "type" key and the comment text under the "date" key, alongside
     * tagId, username and news_id.
     */
    public void postComment(String userId, String userName, String id, String content, String tagId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagId", tagId);
        params.put("username", userName);
        params.put("news_id", id);
        params.put("type", userId);
        params.put("date", content);

        ConnectListResultListener resultListener = new ConnectListResultListener();
        ActionController.postWeb(context, PostAskCommentByWeb.class, params, resultListener);

    }

    class ConnectListResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            resultObj = (Result) result.get("detail_by_web");
            showView();
        }

        @Override
        public void onFail(int statusCode) {
            // Status 2000 shows the network notice; any other failure shows the generic submit
            // failure.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.submit_fail, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * No toast appears when the result is missing. A code of "0" shows the edit-comment text, and
     * any other code, including null, shows submit failure.
     */
    private void showView() {
        if (resultObj != null) {
            int toast = R.string.submit_fail;
            if ("0".equals(resultObj.getCode())) {
                toast = R.string.edit_comment_text;
            }
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    public void getCommentData(String tagId, String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagId", tagId);
        params.put("news_id", id);

        CommentListResultListener resultListener = new CommentListResultListener();
        ActionController.postWeb(context, GetAskCommentByWeb.class, params, resultListener);
    }

    class CommentListResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            // A null group leaves the feedback area untouched.
            commentGroup = (AskCommentGroup) result.get("news_list_by_web");
            if (commentGroup != null) {
                showCommentView();
            }
        }

        @Override
        public void onFail(int statusCode) {
            // Only status 2000 is reported; other failures stay silent.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Rebuilds the list from scratch on each call, with one row per comment taken from its first
     * comment item and a divider on every row but the last. An empty or null comment list hides
     * the whole feedback section instead. Example: three comments give dividers under rows 0 and 1
     * only.
     */
    private void showCommentView() {
        List<AskComment> comments = commentGroup.getNewcomments();
        if (CheckUtils.isNoEmptyList(comments)) {
            feedBackLayout.setVisibility(View.VISIBLE);
            feedBack_layout.removeAllViews();
            int size = comments.size();
            for (int i = 0; i < size; i++) {
                AskCommentItem comment = comments.get(i).getComments_items().get(0);
                String from = comment.getUser().getName();
                String time = comment.getTime();
                String content = comment.getContent();
                boolean isShowLine = false;
                if (i != size - 1) {
                    isShowLine = true;
                }
                feedBack_layout.addView(context.getAnsOrFeedView(from, time, content, isShowLine));
            }
        } else {
            feedBackLayout.setVisibility(View.GONE);
        }
    }

}
