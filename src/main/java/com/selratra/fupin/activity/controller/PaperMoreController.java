/*
 * Loads the next page of a paper's news list when the user pulls for more, trying local files
 * first and then the web. getData checks the list already held by the adapter; if it is empty, the
 * pull indicator is simply closed after 100 ms. Otherwise it computes the date the same way the
 * page controller does and asks GetNewsListByFile for the next page in that date folder.
 * ShowResultListener appends a non-empty result; on an empty result it calls its own onFail, which
 * extends the same params and posts GetNewsListByWeb. GetWebResultListener saves non-empty web
 * pages back to files and appends them. The activity's page number advances only in showView,
 * after data arrives.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.action.file.GetNewsListByFile;
import com.selratra.fupin.action.file.SaveNewsListByFile;
import com.selratra.fupin.action.web.GetNewsListByWeb;
import com.selratra.fupin.activity.act.PaperFragmentAct;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.fragment.PaperFragment;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类描述的是报纸更多按钮逻辑操作类
 * 此类的作用：对新闻新闻的更多按钮进行逻辑操作
 */
public class PaperMoreController {

    private PaperFragment fragment;
    private PullToRefreshListView pullToRefreshListView;
    private String key;
    private MergeAdapter adapter;
    private ArrayList<NewsGroup> newsList;
    private FragmentActivity context;
    private int pageNum;
    private String date;
    private String pDir;
    /**
     * Shared parameter map: getData builds it for the file request, and ShowResultListener.onFail
     * extends it for the web request, so onFail depends on getData having run first.
     */
    private Map<String, Object> params;
    private ArrayList<PaperHistory> historyList;
    private PaperFragmentAct act;
    
    /**
     * 功能描述：获取数据
     * @param act 报纸
     */
    public void getData(PaperFragmentAct act) {
        this.act = act;
        fragment = act.getFragment();
        pullToRefreshListView = act.getmListView();
        adapter = act.getAdapter();
        this.context = act.getContext();
        String key = fragment.getKey();
        // The adapter's current data serves both as the emptiness check and as the source of the
        // last group name used by the web request.
        newsList= adapter.getData();
        if(CheckUtils.isEmptyList(newsList)){
            // With nothing loaded there is no page to continue from, so the refresh indicator is
            // closed after 100 ms without making any request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
        }else{
            if("rmrb".equalsIgnoreCase(fragment.getKey())){
                historyList = App.getInstance().getRmHistoryList();
            }else{
                historyList = App.getInstance().getSxHistoryList(); 
            }
            if (CheckUtils.isEmptyList(historyList)) {
                if ("rmrb".equals(key)) {
                    date = App.getInstance().getRmDate();
                } else {
                    date = App.getInstance().getSxDate();
                }
            } else {
                int pageId;
                if("rmrb".equals(key)){
                    pageId = App.getInstance().getDateRmPage();
                }else{
                    pageId = App.getInstance().getDateSxPage();
                }
                // pageId indexes historyList directly, so it must be smaller than the list size.
                date = historyList.get(pageId).getDate();
                date = TimeUtils.getFormatDate(date, "yyyyMMdd", "yyyy-MM-dd");//转换为可以对外显示的格式
            }
            // Requests the page after the activity's current one; for example, page 2 asks for
            // page 3, and 3 is written back only when data is shown.
            pageNum = act.getPageNum() + 1;
            pDir = fragment.getpDir();
            // The field is set here for the web listener's save parameters; the request parameters
            // use the local key, which is read from the same fragment.
            this.key = fragment.getKey();
            params = new HashMap<String, Object>();
            params.put("key", key);
            params.put("page_num", pageNum);
            params.put("path_dir", pDir + date);
            ShowResultListener resultListener = new ShowResultListener();
            ActionController.postFile(context, GetNewsListByFile.class, params, resultListener);
        }
    }
    
    /**
     * 功能描述：显示ListView的View
     */
    private void showView(){
        // The page number is stored before appending so that the activity stays in step with the
        // data; a failed or empty request leaves it unchanged.
        act.setPageNum(pageNum);
        adapter.updateMoreData(newsList);
    }
    
    /**
     * 功    能：本地获取新闻的监听器
     */
    class ShowResultListener implements IResultListener{

        @Override
        public void onStart() {

        }

        /**
         * 功能描述：获取数据成功
         */
        @Override
        public void onFinish(final Map<String, Object> result) {
            // The result is handled 100 ms later on a new Handler. The indicator is closed before
            // the list is checked, so it also closes when the web fallback follows.
            new Handler().postDelayed(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                    ArrayList<NewsGroup> fileList = (ArrayList<NewsGroup>) result.get("news_list_by_file");
                    if(CheckUtils.isEmptyList(fileList)){
                        // An empty file result falls through to the web fetch; onFail does not
                        // read the code value.
                        onFail(3000);
                    }else{
                        newsList = fileList;
                        showView();    
                    }
                }
            }, 100);
        }

        /**
         * 功能描述：本地没有数据时从网络获取
         */
        @Override
        public void onFail(int errorCode) {
            params.put("date", date);
            params.put("type", fragment.getType());
            params.put("tagId", fragment.getTagId());
            // last_index is the group name of the last item in newsList. On the empty-file path
            // this is still the adapter's data, because newsList is replaced only by a non-empty
            // file result.
            params.put("last_index", newsList.get(newsList.size()-1).getGroup_name());
            GetWebResultListener resultListener = new GetWebResultListener();
            ActionController.postWeb(context, GetNewsListByWeb.class, params, resultListener);
        }
        
    }

    /**
     * 功    能：互联网获取新闻的监听器
     */
    class GetWebResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        /**
         * 功能描述：获取数据成功
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            // Here the indicator is closed immediately, with no delay, before the web list is
            // checked.
            pullToRefreshListView.onRefreshComplete();
            newsList= (ArrayList<NewsGroup>) result.get("news_list_by_web");
            // An empty web list ends the request with no toast, and the page number is left
            // unchanged.
            if(!CheckUtils.isEmptyList(newsList)){
                // The web result map is reused as the save parameters: it gets the same page_num,
                // key and path_dir values the file request used, so SaveNewsListByFile writes the
                // page under those values.
                result.put("page_num", pageNum);
                result.put("key", key);
                result.put("path_dir", pDir + date);
                ActionController.postFile(context, SaveNewsListByFile.class, result, null);
                showView();
            }
        }

        /**
         * 功能描述：获取数据失败
         */
        @Override
        public void onFail(int statusCode) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 100);
            // Status code 2000 shows the web error message; any other code shows the data error
            // message.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.error_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
