/*
 * Shows the list of past issue dates for a paper in a dialog, using cached, file or web data.
 * getData takes the dialog widgets from the activity and first checks the history list cached on
 * App; a non-empty cache is shown at once, and otherwise GetPaperHistoryByFile reads the
 * "_history" folder. When that read returns dates, the list is shown and cached on App, and a
 * PaperHistoryWebController refresh starts if the first date differs from today. When the read
 * fails, the web refresh starts directly. The web controller updates App rather than this dialog,
 * so its dates are shown the next time getData finds them cached.
 */
package com.selratra.fupin.activity.controller;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.GetPaperHistoryByFile;
import com.selratra.fupin.activity.act.PaperFragmentAct;
import com.selratra.fupin.activity.adapter.PageGridAdapter;
import com.selratra.fupin.activity.fragment.PaperFragment;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类的作用：从本地文件加载报纸往期日期列表并显示在对话框中
 */
public class PaperHistoryFileController {
    private FragmentActivity context;
    private ArrayList<PaperHistory> dateList;
    private Dialog dlg;
    private GridView gridView;
    private PageGridAdapter gAdapter;
    private LinearLayout dlgLayout;
    private String date;
    private PaperHistoryWebController controller;
    private String key;
    private String pDir;
    private PaperFragment fragment;
    private PaperFragmentAct act;
    
    /**
     * 功能描述：paperHistoryFileController获取数据接口
     */
    public void getData(PaperFragmentAct act) {
        this.dlg = act.getDlg();
        this.dlgLayout = act.getDlgLayout();
        this.gridView = act.getGridView();
        this.gAdapter = act.getgAdapter();
        // The cache is chosen by the activity's paper flag, compared case-insensitively. The
        // fragment key decides the selected index and which App setter the listener uses.
        if ("rmrb".equalsIgnoreCase(act.getPaperFlag())) {
            dateList = App.getInstance().getRmHistoryList();
        } else {
            dateList = App.getInstance().getSxHistoryList();   
        }
        this.context = act.getContext();
        this.act = act;
        this.fragment = act.getFragment();
        // Today's date is compared later with the newest history entry to decide whether a web
        // refresh is needed.
        date = TimeUtils.getCurrentDate();
        key = fragment.getKey();
        pDir = fragment.getpDir();
        if (CheckUtils.isNoEmptyList(dateList)) {
            showListView();
        }else{
            ShowNewsResultListener resultListener = new ShowNewsResultListener();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("key", key);
            params.put("path_dir", pDir + "_history");
            ActionController.postFile(context, GetPaperHistoryByFile.class, params, resultListener);
        }
    }
    
    /**
     * 功能描述：显示版面日期列表
     */
    private void showListView() {
        // Each history entry becomes a map with the keys "date", "download" and "d", where "d"
        // holds the date a second time. The keys array passed to the adapter lists them in that
        // order.
        int size = dateList.size();
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < size; i++) {
            String date = dateList.get(i).getDate(); 
            String isDownLoad = dateList.get(i).isDownLoad(); 
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("date", date);
            map.put("download", isDownLoad);
            map.put("d", dateList.get(i).getDate());
            list.add(map);
        }
        dlgLayout.setBackgroundResource(R.drawable.paper_hisdialog_bg);
        gridView.setNumColumns(2);
        int pageId;
        if("rmrb".equals(key)){
            pageId = App.getInstance().getDateRmPage();
        }else{
            pageId = App.getInstance().getDateSxPage();
        }
        // Flag 1, the two-column grid and the selected index configure PageGridAdapter for the
        // date grid. The index comes from the same App value that the page controllers use to pick
        // their date.
        gAdapter.setFlag(1);
        gAdapter.setItems(list);
        gAdapter.setKeys(new String[] {"date", "download", "d"});
        gAdapter.setSelectedPageId(pageId);
        gAdapter.notifyDataSetChanged();
        // The dialog is shown only after the adapter has been given the new items and notified.
        dlg.show();
    }
    
    /**
     * 功能描述：刷新数据
     */
    private void getRefreshData() {
        // The web controller is created lazily and reused across refreshes.
        if (controller == null) {
            controller = new PaperHistoryWebController();
        }
        controller.getData(context, key, pDir); 
    }

    /**
     * 功    能：paperHistoryFileController获取文件的监听器
     */
    class ShowNewsResultListener implements IResultListener {
        @Override
        public void onStart() {

        }

        /**
         * 功能描述：获取数据完毕
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onFinish(Map<String, Object> result) {
            dateList = (ArrayList<PaperHistory>) result.get("news_list_by_file");
            // An empty file result neither shows the dialog nor starts a web refresh.
            if (CheckUtils.isNoEmptyList(dateList)) {
                showListView();
                if("rmrb".equalsIgnoreCase(key)){
                    App.getInstance().setRmHistoryList(dateList);
                }else{
                    App.getInstance().setSxHistoryList(dateList);
                }
                // The first entry is treated as the newest. Its yyyyMMdd date is reformatted to
                // yyyy-MM-dd and compared with today, and any difference triggers a web fetch.
                String dd = dateList.get(0).getDate();
                dd = TimeUtils.getFormatDate(dd, "yyyyMMdd", "yyyy-MM-dd");
                if(!date.equals(dd)){
                    getRefreshData();
                }
            }
        }

        /**
         * 功能描述：获取数据失败
         * @param statusCode int类型：状态码
         */
        @Override
        public void onFail(int statusCode) {
        	// A failed file read falls back to the web without showing the dialog.
        	getRefreshData();
        }
    }
}
