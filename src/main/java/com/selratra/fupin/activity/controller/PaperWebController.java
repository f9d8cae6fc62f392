/*
 * Loads one paper's content for the fragment that PaperFragmentAct hosts, as either a news list or
 * a set of page images. getData copies the act's views into fields, reads the mode, history list
 * and date from App for the "rmrb" key or for the other paper, and starts a web request. Its
 * listener fills the list or the pager and then saves the reply to file. App holds the state these
 * steps share: mode flags, history lists, selected pages and image lists. Each callback reads
 * fields that getData set, and the next getData call overwrites them.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshListView;
import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveNewsListByFile;
import com.selratra.fupin.action.file.SavePaperImgByFile;
import com.selratra.fupin.action.web.GetNewsListByWeb;
import com.selratra.fupin.action.web.GetPaperImgByWeb;
import com.selratra.fupin.activity.act.PaperFragmentAct;
import com.selratra.fupin.activity.adapter.MergeAdapter;
import com.selratra.fupin.activity.adapter.VerticalAdapter;
import com.selratra.fupin.activity.fragment.PaperFragment;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：PaperWebController
 * 描述：获取电子报刊
 */
public class PaperWebController {
    private PaperFragmentAct act;
    private FragmentActivity context;
    private ViewPager viewPager;
    private TextView selectNum;
    private MergeAdapter adapter;
    private PaperFragment fragment;
    private PullToRefreshListView pullToRefreshListView;
    private ProgressBar progressBar;
    private ArrayList<NewsGroup> newsList;
    private ArrayList<PaperHistory> historyList;
    private ArrayList<PaperImage> imageList;
    /**
     * 0 means the news-list mode and any other value means the page-image mode; getData splits on
     * it, and each listener keeps the value of its own request for its callbacks and saveData.
     */
    private int flag;
    private int pageNum;
    private String key;
    private String date;
    private int[] metrics;

    public PaperWebController() {

    }

    /**
     * 获取电子报刊列表
     */
    public void getData(PaperFragmentAct act) {
        this.act = act;
        adapter = act.getAdapter();
        context = act.getContext();
        pullToRefreshListView = act.getmListView();
        progressBar = act.getProgressBar();
        viewPager = act.getViewPager();
        selectNum = act.getSelectNum();
        fragment = act.getFragment();
        key = fragment.getKey();
        if ("rmrb".equals(key)) {
            flag = App.getInstance().getPaperRmFlag();
            historyList = App.getInstance().getRmHistoryList();
        } else {
            flag = App.getInstance().getPaperSxFlag();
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
            if ("rmrb".equals(key)) {
                pageId = App.getInstance().getDateRmPage();
            } else {
                pageId = App.getInstance().getDateSxPage();
            }
            // pageId indexes the stored history list, so it must lie within historyList's bounds.
            date = historyList.get(pageId).getDate();
            // History dates are kept as "yyyyMMdd"; the request and the cache keys use
            // "yyyy-MM-dd".
            date = TimeUtils.getFormatDate(date, "yyyyMMdd", "yyyy-MM-dd");
        }
        metrics = act.getMetrics();
        // Each load starts from page 0, and the act is given the same value.
        pageNum = 0;
        act.setPageNum(pageNum);
        // The cache key joins key, mode and date: key "rmrb", flag 0 and date d give "rmrb0" + d.
        // If nothing is stored under that key, the current time in milliseconds is sent.
        String timestamp = PreferenceUtils.getStringPreference(key + flag + date, "" + System.currentTimeMillis(), context);
        ShowNewsResultListener resultListener = new ShowNewsResultListener();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", fragment.getType());
        params.put("tagId", fragment.getTagId());
        params.put("time", timestamp);
        params.put("key", key + flag + date);
        params.put("date", date);
        params.put("key2", key);
        // Only image requests carry the screen metrics; list requests go to a different web
        // action.
        if (flag == 0) {
            new GetNewsListByWeb().execute(context, params, resultListener);
        } else {
            params.put("metrics", metrics);
            new GetPaperImgByWeb().execute(context, params, resultListener);
        }
    }

    /**
     * In list mode the reply is saved under pDir plus the date, with page_num set to the current
     * pageNum. In image mode the date goes into page_num and every date shares the directory pDir
     * + "_img". postFile gets a null listener, so no callback follows the save.
     */
    private void saveData(Map<String, Object> result, int flag) {
        if (flag == 0) {
            result.put("page_num", pageNum);
            result.put("key", key);
            result.put("path_dir", fragment.getpDir() + date);
            ActionController.postFile(context, SaveNewsListByFile.class, result, null);
        } else {
            result.put("page_num", date);
            result.put("key", key);
            result.put("path_dir", fragment.getpDir() + "_img");
            ActionController.postFile(context, SavePaperImgByFile.class, result, null);
        }
        // Stores the save time under the same composite key that getData used to read the
        // timestamp preference.
        App.getInstance().setItemNewsInterval(key + flag + date, System.currentTimeMillis());
    }

    /**
     * The mode is read from App again when the response arrives, so the list is only updated if
     * the paper is still in list mode. The request's own flag stays as it was, for saveData.
     */
    private void showListView() {
        int flag;
        if ("rmrb".equals(key)) {
            flag = App.getInstance().getPaperRmFlag();
        } else {
            flag = App.getInstance().getPaperSxFlag();
        }
        if (flag == 0) {
            adapter.setData(newsList);
        }
    }

    /**
     * The mode is read again here as well; images are shown only while the mode is still 1.
     */
    private void showImageView() {
        int flag;
        if ("rmrb".equals(key)) {
            flag = App.getInstance().getPaperRmFlag();
        } else {
            flag = App.getInstance().getPaperSxFlag();
        }
        if (flag == 1) {
            int position;
            if ("rmrb".equals(key)) {
                position = App.getInstance().getPaperRmPage();
            } else {
                position = App.getInstance().getPaperSxPage();
            }
            // Guards against a stored page index from a longer image list; when it is out of range
            // the pager is left unchanged.
            if (position < imageList.size()) {
                selectNum.setText(imageList.get(position).getPagenum() + "版");
                VerticalAdapter verticalAdapter = new VerticalAdapter(act);
                verticalAdapter.setImages(imageList, fragment.getTagId(), key);
                // A new VerticalAdapter replaces the pager's adapter on each successful load, and
                // the pager then jumps to the stored page.
                viewPager.setAdapter(verticalAdapter);
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * 显示新闻列表的监听
     */
    class ShowNewsResultListener implements IResultListener {
        // The mode of this request: switching the mode calls getData again before this reply.
        private final int flag = PaperWebController.this.flag;

        @Override
        public void onStart() {
            // The pull indicator is started only while the fragment's refresh flag is set.
            // Clearing the flag here means a second request skips it until onFinish or onFail sets
            // the flag back.
            if (flag == 0) {
                if (fragment.isRefreshFlag()) {
                    fragment.setRefreshFlag(false);
                    pullToRefreshListView.setRefreshing();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            if (flag == 0) {
                pullToRefreshListView.onRefreshComplete();
                // Both modes read their list from the same "news_list_by_web" entry of the reply.
                newsList = (ArrayList<NewsGroup>) result.get("news_list_by_web");
                // An empty or null list shows nothing and saves nothing, but the refresh flag is
                // still restored below.
                if (!CheckUtils.isEmptyList(newsList)) {
                    showListView();
                    saveData(result, flag);
                }
                fragment.setRefreshFlag(true);
            } else {
                progressBar.setVisibility(View.GONE);
                imageList = (ArrayList<PaperImage>) result.get("news_list_by_web");
                if (!CheckUtils.isEmptyList(imageList)) {
                    if ("rmrb".equals(key)) {
                        // The image list is stored in App before showImageView runs.
                        App.getInstance().setImageRmList(imageList);
                    } else {
                        App.getInstance().setImageSxList(imageList);
                    }
                    showImageView();
                    saveData(result, flag);
                }
            }
        }

        @Override
        public void onFail(int statusCode) {
            if (flag == 0) {
                // The no-argument Handler is bound to the calling thread's looper, and it ends the
                // refresh 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                    }
                }, 100);
                fragment.setRefreshFlag(true);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Status 2000 shows the network error text; any other code shows the no-data text.
            if (2000 == statusCode) {
                Toast.makeText(context, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.no_data_notify_text, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
