/*
 * Fetches one ask detail from the network, shows it, and caches it for AskDetailFileController to
 * read later. getData posts the tag id through ActionController. The listener drives the progress
 * indicator, takes the parsed Ask out of the result map, saves the whole map to a file, and then
 * fills the question and reply views the same way the file controller does.
 */
package com.selratra.fupin.activity.controller;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveAskDetailByFile;
import com.selratra.fupin.action.web.GetAskListByWeb;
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

public class AskDetailWebController {

    private AskDetailsAct act;

    private AskDetailsActivity context;
    private Ask detail;
    private String id;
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

    public AskDetailWebController(AskDetailsAct act) {
        this.act = act;
        this.context = act.getContext();
        id = act.getId();
        ask_title = act.getAsk_title();
        ask_name = act.getAsk_name();
        ask_content = act.getAsk_content();
        ask_time = act.getAsk_time();
        ask_type = act.getAsk_type();
        answerLayout = act.getAnswerLayout();
        askLayout = act.getAskLayout();
        gov_content = act.getGov_content();
        gov_time = act.getGov_time();
        gov_title = act.getGov_title();
    }

    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tagId", id);
        params.put("page_num", -1);
        params.put("type", -1);

        ConnectResultListener resultListener = new ConnectResultListener();
        ActionController.postWeb(context, GetAskListByWeb.class, params, resultListener);

    }

    class ConnectResultListener implements IResultListener {

        @Override
        public void onStart() {
            // The progress shown here is hidden again in both onFinish and onFail.
            context.showProgress();
        }

        @Override
        public void onFinish(Map<String, Object> result) {
            context.hideProgress();
            detail = (Ask) result.get("detail_by_web");
            // Saving runs before showView, whether or not detail is null, so a response without a
            // detail is still written and timestamped.
            saveData(result);
            showView();
        }

        @Override
        public void onFail(int statusCode) {
            context.hideProgress();
            // Only status 2000 gets a toast; other failures just hide the progress.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Adds key and path_dir to the result map itself, so the map sent to SaveAskDetailByFile
     * carries both location values along with the response. The file write is posted with no
     * listener, so its outcome isn't observed here. The current time is then stored as a long
     * preference under the same key; this is the value the file controller resets to 0 on a failed
     * read.
     */
    private void saveData(Map<String, Object> result) {
        result.put("key", act.getKey());
        result.put("path_dir", act.getpDir());
        ActionController.postFile(context, SaveAskDetailByFile.class, result, null);

        PreferenceUtils.saveLongPreference(act.getKey(), System.currentTimeMillis(), context);

    }

    /**
     * Unlike the file controller, a null detail leaves both the views and the preferences
     * unchanged.
     */
    private void showView() {
        if (detail != null) {
            askLayout.setVisibility(View.VISIBLE);
            act.setAsk(detail);
            ask_type.setText(detail.getTypeName());
            ask_title.setText(detail.getTitle());
            String aTime = detail.getQuestionTime();

            try {
                // An empty time string gives an empty time. A non-numeric one throws inside the
                // try, and the label keeps its previous text.
                ask_time.setText("提问时间: " + (CheckUtils.isEmptyStr(aTime) ? "" : TimeUtils.getFormatNumTime(Long.parseLong(aTime))));
            } catch (Exception e) {
            }

            String userName = detail.getUserName();
            String prefix = "匿名网友";
            // A null, empty or literal "null" user name gives the fixed anonymous label; otherwise
            // the name leads the phrase.
            if (null == userName || "null".equals(userName) || "".equals(userName)) {
                prefix += (" 向 " + detail.getGovernmentName() + " 提问");
            } else {
                prefix = userName + " 向 " + detail.getGovernmentName() + " 提问";
            }
            ask_name.setText(prefix);
            ask_content.setText(detail.getQuestionContent());
            ask_content.setTextSize(context.getTextSizeSp());
            // The reply block appears only for non-empty reply content. An unparsable reply time
            // leaves the date blank.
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

            // Comments are requested only after a detail has been displayed.
            context.getCommentData();

        }
    }

}
