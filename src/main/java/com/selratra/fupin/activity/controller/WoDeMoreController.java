/*
 * Loads the next page of the "my questions" list, reading the file cache first and falling back to
 * the web. getData only pages when the adapter already holds items; otherwise it just ends the
 * refresh animation. The request is keyed by the activity's class name, the "wode_test" directory
 * and the next page number, which are the same key and directory WoDeWebController saves page one
 * under. If the cached page is empty, NewsListResultListener forwards the same params to
 * GetWoDeListByWeb. A non-empty web result is saved back to the file, appended to the adapter and
 * committed as the current page number on act.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.action.file.GetWoDeListByFile;
import com.selratra.fupin.action.file.SaveWoDeByFile;
import com.selratra.fupin.action.web.GetWoDeListByWeb;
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

/**
 * 类描述： 我的提问更多
 */
public class WoDeMoreController {

    private WoDeAct               act;
    private Map<String, Object>   params;
    private ArrayList<Question> questionList;
    private WoDeAdapter           adapter;
    private WoDeActivity          context;
    private PullToRefreshListView pullToRefreshListView;

    //页码
    private int pageNum;

    private String pDir;
    private String type;

    public void getData(WoDeAct action) {

        this.act = action;
        pullToRefreshListView = act.getmListView();
        adapter = act.getAdapter();
        context = act.getContext();
        ArrayList<Question> list = adapter.getData();
        // With nothing loaded there is no next page, so the pull only stops its refresh indicator,
        // 100 ms later.
        if (CheckUtils.isEmptyList(list)) {
            new Handler().postDelayed(new Runnable() {

                public void run() {

                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
        } else {
            // 加载下一页
            pageNum = act.getPageNum() + 1;
            // The next page is never below 2, since page one belongs to WoDeWebController. For
            // example, act page 0 gives 1, which is raised to 2, and act page 3 gives 4.
            if (pageNum < 2) {
                pageNum = 2;
            }
            pDir = "wode_test";
            // The activity class name is the cache key, and it doubles as the "type" sent to the
            // web on a cache miss.
            type = context.getClass().getName();
            params = new HashMap<String, Object>();
            params.put("key", type);
            params.put("page_num", pageNum);
            params.put("path_dir", this.pDir);
            NewsListResultListener resultListener = new NewsListResultListener();
            ActionController.postFile(context, GetWoDeListByFile.class, params, resultListener);
        }
    }

    private void showView() {

        // Appends with updateMoreData instead of replacing, so earlier pages stay on screen.
        adapter.updateMoreData(questionList);
    }

    class GetNewsWebResultListener implements IResultListener {

        @Override
        public void onStart() {

            /**网络链接开始，无操作耗时任务**/
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> data) {

            pullToRefreshListView.onRefreshComplete();

            // The page number is committed only when the web (or the cache) returns items. An
            // empty page leaves it unchanged, so the next pull retries that page.
            questionList = (ArrayList<Question>)data.get("wode_list_by_web");
            if (!CheckUtils.isEmptyList(questionList)) {
                // Reuses the reply map as the save request, adding the same page, key and
                // directory the cache read uses, so a later pull for this page can find it on
                // file.
                data.put("page_num", pageNum);
                data.put("key", type);
                data.put("path_dir", pDir);
                // 加载下一页数据，存储文件
                ActionController.postFile(context, SaveWoDeByFile.class, data, null);
                act.setPageNum(pageNum);
                showView();
            }
        }

        @Override
        public void onFail(int errorCode) {

            new Handler().postDelayed(new Runnable() {

                public void run() {

                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            // Code 2000 gets the network notice. Any other failure gets the data-error notice.
            if (2000 == errorCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class NewsListResultListener implements IResultListener {

        @Override
        public void onStart() {

            /**文件读取开始**/
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(final Map<String, Object> data) {

            // The whole result handling is deferred 100 ms, and the list is read inside the
            // runnable from the captured final map.
            new Handler().postDelayed(new Runnable() {

                public void run() {

                    pullToRefreshListView.onRefreshComplete();
                    questionList = (ArrayList<Question>)data.get("news_wode_by_file");
                    if (CheckUtils.isEmptyList(questionList)) {
                        // An empty cached page calls this listener's own onFail. The code 3000 is
                        // not checked there; it only routes the request to the web.
                        onFail(3000);
                    } else {
                        act.setPageNum(pageNum);
                        showView();
                    }
                }
            }, 100);

        }

        @Override
        public void onFail(int errorCode) {

            // params is the map built in getData, so the web request carries key, page_num and
            // path_dir as well as type.
            params.put("type", type);
            GetNewsWebResultListener resultListener = new GetNewsWebResultListener();
            ActionController.postWeb(context, GetWoDeListByWeb.class, params, resultListener);
        }
    }
}
