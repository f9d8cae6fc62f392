/*
 * Loads the cached question list for the WoDe screen. getData takes the adapter, activity and page
 * number from the act, then asks ActionController to run GetWoDeListByFile. It passes the
 * directory, the page and a key made from the activity's class name. The inner listener hands a
 * non-empty result to the adapter. getData must set the adapter field before the listener fires,
 * because showView relies on it.
 */
package com.selratra.fupin.action.file;

import com.selratra.fupin.activity.act.WoDeAct;
import com.selratra.fupin.activity.adapter.WoDeAdapter;
import com.selratra.fupin.activity.ui.WoDeActivity;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.Question;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WoDeFileController {

    private WoDeAct woDeAct;
    private ArrayList<Question> questionList;

    private WoDeAdapter adapter;
    private WoDeActivity context;

    public void getData(WoDeAct act) {
        woDeAct = act;
        adapter = woDeAct.getAdapter();
        context = woDeAct.getContext();
        String pDir = "wode_test";
        int pageNum = woDeAct.getPageNum();
        // The fully qualified activity class name serves as the cache key.
        String type = context.getClass().getName();
        Map<String, Object> params = new HashMap<>();
        params.put("key", type);
        params.put("path_dir", pDir);
        params.put("page_num", pageNum);
        NewsListResultListener resultListener = new NewsListResultListener();
        ActionController.postFile(context, GetWoDeListByFile.class, params, resultListener);
    }

    private void showView(){
        adapter.setData(questionList);
    }

    class NewsListResultListener implements IResultListener{
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish(Map<String,Object> result) {
            questionList = (ArrayList<Question>) result.get("news_wode_by_file");
            // An empty or missing list leaves the adapter's current data in place.
            if(!CheckUtils.isEmptyList(questionList)){
                showView();
            }

        }

        @Override
        public void onFail(int statusCode) {
        }
    }
}
