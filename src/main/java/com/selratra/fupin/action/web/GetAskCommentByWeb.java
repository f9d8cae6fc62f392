/*
 * Fetches the comment group for one question. onExecute signals onStart, records the context,
 * listener, tag id and news id, and starts GetNewsListAsyncTask. That task calls
 * AskManager.getCommentListByWeb with an empty string as its third argument. A non-null group is
 * delivered under "news_list_by_web"; a null group or an exception gives onFail(3000).
 */
package com.selratra.fupin.action.web;

import android.content.Context;
import android.os.AsyncTask;

import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.AskCommentGroup;
import com.selratra.fupin.manager.AskManager;

import java.util.HashMap;
import java.util.Map;

public class GetAskCommentByWeb extends BaseWebAction {

    private Context context;
    private IResultListener resultListener;
    private AskCommentGroup mNewGroup;
    private AskManager manager;
    private String tagId,newsId;

    @Override
    public void onExecute(Context context, Map<String,Object> params,IResultListener resultListener) {
        // onStart fires on the caller's thread before anything else, so the listener sees it even
        // when starting the task fails.
        resultListener.onStart();
        this.context = context;
        this.resultListener = resultListener;
        if(params!=null){
            tagId = (String)params.get("tagId");
            newsId = (String)params.get("news_id");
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
                mNewGroup = manager.getCommentListByWeb(context,newsId, "",tagId);
                // The boolean only reports whether a group came back; the group itself travels to
                // onPostExecute through the mNewGroup field.
                return mNewGroup == null ? false:true;
            } catch (Exception e) {
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                Map<String, Object> map = new HashMap<>();
                map.put("news_list_by_web", mNewGroup);
                if(resultListener != null) {
                    resultListener.onFinish(map);
                }
            } else {
                resultListener.onFail(3000);
            }
        }
    }
}
