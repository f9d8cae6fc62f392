/*
 * Loads one newspaper page's content from local files and shows it either as a news list or as a
 * pager of page images. getData pulls the adapter, view pager, fragment and page number from the
 * PaperFragmentAct, and reads the per-paper mode flag and history list from the App singleton. It
 * picks a date: the stored default date when no history exists, otherwise the history entry at the
 * selected index. It then posts the file action chosen by the flag, and ShowNewsResultListener
 * checks the same flag field to either fill the list adapter or store the images on App and build
 * a pager. getData must run before the listener fires, since the listener reads the fields it
 * sets.
 */
package com.selratra.fupin.activity.controller;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selratra.fupin.action.file.GetNewsListByFile;
import com.selratra.fupin.action.file.GetPaperImgByFile;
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
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类描述的是报纸下拉刷新
 * 此类的作用：报纸逻辑操作
 */
public class PaperFileController{
    /**
     * Fragment key: "rmrb" selects the first set of App getters and setters, and every other value
     * selects the second set.
     */
    private String key;
    private ArrayList<NewsGroup> newsList;
    private ArrayList<PaperImage> imageList;
    /**
     * Display mode read from App: 0 loads a news list from a date folder, and any other value
     * loads page images. The listener reads this field again, so both halves of the request rely
     * on the same value.
     */
    private int flag;
    private FragmentActivity context;
    private String date;
    private ArrayList<PaperHistory> historyList;
    private MergeAdapter adapter;
    private ViewPager viewPager;
    private PaperFragmentAct act;
    private TextView selectNum;
    private PaperFragment fragment;
    
    /**
     * 功能描述：获取数据
     */
    public void getData(PaperFragmentAct act) {
        this.act = act;
        adapter = act.getAdapter();
        context = act.getContext();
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
            if("rmrb".equals(key)){
                pageId = App.getInstance().getDateRmPage();
            }else{
                pageId = App.getInstance().getDateSxPage();
            }
            // pageId is used directly as an index into historyList, so it must be smaller than the
            // list size.
            date = historyList.get(pageId).getDate();
            date = TimeUtils.getFormatDate(date, "yyyyMMdd", "yyyy-MM-dd");//转换为可以对外显示的格式
        }
        viewPager = act.getViewPager();
        selectNum = act.getSelectNum();
        // Reads the key again from the same fragment that set the field above, so both values
        // match.
        String key = fragment.getKey();
        int pageNum = act.getPageNum();
        
        ShowNewsResultListener resultListener = new ShowNewsResultListener();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        // In list mode the folder is the fragment directory with the date appended, and page_num
        // is the activity's page number. In image mode the folder is the directory plus "_img",
        // and page_num carries the date string instead of a number.
        if (flag == 0) {
            params.put("path_dir", fragment.getpDir() + date);
            params.put("page_num", pageNum);
            ActionController.postFile(context, GetNewsListByFile.class, params, resultListener);
        } else {
            params.put("path_dir", fragment.getpDir() + "_img");
            params.put("page_num", date);
            ActionController.postFile(context, GetPaperImgByFile.class, params, resultListener);
        }
    }
    
    /**
     * 功能描述：显示ListView的样式
     */
    private void showListView() {
        // Replaces the adapter contents rather than appending to them; the more-button path
        // appends through updateMoreData instead.
        adapter.setData(newsList);
    }
    
    /**
     * 功能描述：显示ViewPager样式
     */
    private void showImageView() {
        // The saved page position for this paper indexes imageList directly, so it must be smaller
        // than the number of images.
        int position; 
        if ("rmrb".equals(key)) {
            position = App.getInstance().getPaperRmPage();
        } else {
            position = App.getInstance().getPaperSxPage(); 
        }
        selectNum.setText(imageList.get(position).getPagenum() + "版");
        // A new VerticalAdapter is built on each load. setCurrentItem is called after setAdapter
        // so that the pager opens on the saved page.
        VerticalAdapter verticalAdapter = new VerticalAdapter(act);
        verticalAdapter.setImages(imageList, fragment.getTagId(), key);
        viewPager.setAdapter(verticalAdapter);
        viewPager.setCurrentItem(position);
    }
    
    /**
     * 功    能：报纸立刻刷新的监听器
     */
    class ShowNewsResultListener implements IResultListener {
        @Override
        public void onStart() {

        }

        /**
         * 功能描述：获取数据成功
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            if (flag == 0) {
                // Both modes read the same result key "news_list_by_file"; only flag decides
                // whether the elements are treated as news groups or images.
                newsList = (ArrayList<NewsGroup>) result.get("news_list_by_file");
                // A missing or empty list leaves the adapter showing its previous contents.
                if (!CheckUtils.isEmptyList(newsList)) {
                    showListView();
                }
            } else {
                imageList = (ArrayList<PaperImage>) result.get("news_list_by_file");
                if (CheckUtils.isNoEmptyList(imageList)) {
                    if ("rmrb".equals(key)) {
                        // Keeps the loaded images on App under this paper's key before the pager
                        // is built.
                        App.getInstance().setImageRmList(imageList);
                    } else {
                        App.getInstance().setImageSxList(imageList);
                    }
                    showImageView();
                }
            }
        }
  
        /**
         * 功能描述：获取数据失败
         */
        @Override
        public void onFail(int statusCode) {

        }
    }
}
