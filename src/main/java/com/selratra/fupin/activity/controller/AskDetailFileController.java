/*
 * Shows an ask detail and its reply from the copy that AskDetailWebController saved to a file,
 * using the same key and directory taken from AskDetailsAct. getData requests the file read
 * through ActionController. The listener stores the result, and showView fills the question and
 * reply views, then asks the screen to load comments. If the read fails or yields no detail, the
 * long preference stored under the key is reset to 0.
 */
package com.selratra.fupin.activity.controller;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.action.file.GetAskDetailByFile;
import com.selratra.fupin.activity.act.AskDetailsAct;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Ask;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class AskDetailFileController {

    private AskDetailsAct act;

    private AskDetailsActivity context;
    private Ask detail;
    private TextView ask_title;
    private TextView ask_name;
    private TextView ask_content;
    private TextView ask_time;
    private TextView ask_type;
    private RelativeLayout askLayout;
    private RelativeLayout answerLayout;
    private TextView gov_content;
    private TextView gov_time;
    private TextView gov_title;

    public AskDetailFileController(AskDetailsAct act) {
        this.act = act;
        this.context = act.getContext();
        ask_title = act.getAsk_title();
        ask_content = act.getAsk_content();
        ask_time = act.getAsk_time();
        ask_type = act.getAsk_type();
        ask_name = act.getAsk_name();
        answerLayout = act.getAnswerLayout();
        askLayout = act.getAskLayout();
        gov_content = act.getGov_content();
        gov_time = act.getGov_time();
        gov_title = act.getGov_title();
    }

    /**
     * Uses the same key and path_dir values that AskDetailWebController adds to the result map
     * when saving.
     */
    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", act.getKey());
        params.put("path_dir", act.getpDir());

        ConnectListResultListener resultListener = new ConnectListResultListener();
        ActionController.postWeb(context, GetAskDetailByFile.class, params, resultListener);

    }

    class ConnectListResultListener implements IResultListener {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            detail = (Ask) result.get("detail_by_file");
            showView();
        }

        @Override
        public void onFail(int statusCode) {
            // Overwrites the save time that AskDetailWebController writes under this key with 0.
            PreferenceUtils.saveLongPreference(act.getKey(), 0L, context);
        }

    }

    private void showView() {
        if (detail != null) {
            askLayout.setVisibility(View.VISIBLE);
            // Stores the detail on the act so it can be read back from there.
            act.setAsk(detail);
            ask_type.setText(detail.getTypeName());
            ask_title.setText(detail.getTitle());
            String aTime = detail.getQuestionTime();

            try {
                // An empty time string gives an empty time. A non-numeric one makes Long.parseLong
                // throw, and because the exception is swallowed, the label keeps its previous
                // text.
                ask_time.setText("提问时间: " + (CheckUtils.isEmptyStr(aTime) ? "" : TimeUtils.getFormatNumTime(Long.parseLong(aTime))));
            } catch (Exception e) {
            }

            String userName = detail.getUserName();
            String prefix = "匿名网友";
            // A null, empty or literal "null" user name gives the fixed anonymous label. Otherwise
            // the user name leads the same phrase with the government name.
            if (null == userName || "null".equals(userName) || "".equals(userName)) {
                prefix += (" 向 " + detail.getGovernmentName() + " 提问");
            } else {
                prefix = userName + " 向 " + detail.getGovernmentName() + " 提问";
            }
            ask_name.setText(prefix);
            ask_content.setText(detail.getQuestionContent());
            ask_content.setTextSize(context.getTextSizeSp());
            // The reply block appears only when the reply content is non-empty. An unparsable
            // reply time leaves the date part blank.
            if (CheckUtils.isNoEmptyStr(detail.getReplyContent())) {

                answerLayout.setVisibility(View.VISIBLE);
                String from = detail.getOrganization();
                String tString = detail.getReplyTime();
                String time = "";
                try {
                    time = CheckUtils.isEmptyStr(tString) ? "" : TimeUtils.getFormatNumTime(Long.parseLong(tString));
                } catch (Exception e) {
                }
                String content = detail.getReplyContent();
                gov_content.setText(content);
                gov_content.setTextSize(context.getTextSizeSp());
                gov_time.setText("回复日期: " + time);
                gov_title.setText(from);
            } else {
                answerLayout.setVisibility(View.GONE);
            }

            // Comments load only after a detail has been shown.
            context.getCommentData();

        } else {
            PreferenceUtils.saveLongPreference(act.getKey(), 0L, context);
        }
    }
}
