/*
 * Downloads one newspaper issue on a background thread and reports progress to a caller's Handler.
 * getData starts a DownLoadThread with a params map holding position, date, key, path_dir, tagId
 * and handler; the thread fetches the page images, each page's area articles and their media, then
 * pages through the issue's news lists and their cover images, saving each part through file
 * actions. Every progress value goes through sendMessage, which also writes it to the matching
 * history entry in App, so the history list and the handler agree. The App's paper-downloading
 * flag is set while work runs and cleared on each exit.
 */
package com.selratra.fupin.activity.controller;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.selratra.fupin.action.file.SaveNewsListByFile;
import com.selratra.fupin.action.file.SavePaperHistoryByFile;
import com.selratra.fupin.action.file.SavePaperImgByFile;
import com.selratra.fupin.activity.act.PaperFragmentAct;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.entry.Area;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.Media;
import com.selratra.fupin.entry.NewsDetail;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.entry.PaperHistory;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.manager.NewsDetailManager;
import com.selratra.fupin.manager.NewsListManager;
import com.selratra.fupin.manager.PaperManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: PaperDownLoadController @Description: (版面下载线程)
 */
public class PaperDownLoadController {
    private PaperManager manager;

    private FragmentActivity context;

    /**
     * Screen size from the activity: index 0 is sent as w and index 1 as h in the coordinates
     * request.
     */
    private int[] metrics;

    private NewsDetailManager detailManager;

    private NewsListManager listManager;

    /**
     * Chooses which App history list sendMessage and downloadFinish use: "rmrb", in any letter
     * case, picks the Rm list, anything else the Sx list.
     */
    private String paperFlag;

    public PaperDownLoadController(PaperFragmentAct act, String paperFlag) {
        super();
        this.context = act.getContext();
        this.paperFlag = paperFlag;
        this.metrics = act.getMetrics();
        manager = PaperManager.getInstance();
        detailManager = NewsDetailManager.getInstance();
        listManager = NewsListManager.getInstance();
    }

    /**
     * Returns at once; all network and file work runs on the new thread, and results come back
     * only through the handler in params.
     */
    public void getData(Map<String, Object> params) {
        new DownLoadThread(params).start();
    }


    /**
     * Stores arg as a string on the history entry at position, then sends what = arg, arg1 =
     * position and obj = the same string. The thread sends 1 at start, small counts as progress,
     * -100 when it stops, 100 when done; position must index the chosen history list.
     */
    private void sendMessage(int arg, int position, Handler handler) {
        if ("rmrb".equalsIgnoreCase(paperFlag)) {
            App.getInstance().getRmHistoryList().get(position)
                    .setDownLoad(arg + "");
        } else {
            App.getInstance().getSxHistoryList().get(position)
                    .setDownLoad(arg + "");
        }
        Message msg = handler.obtainMessage();
        msg.obj = arg + "";
        msg.what = arg;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    // 下载线程
    public class DownLoadThread extends Thread {
        private Map<String, Object> map;

        public DownLoadThread(Map<String, Object> params) {
            this.map = params;
        }

        @Override
        public void run() {
            // Read before the try block, so a missing or non-Integer position throws here without
            // any message reaching the handler.
            int position = (Integer) map.get("position");
            String date=(String) map.get("date");
            String key=(String) map.get("key");
            String pDir=(String) map.get("path_dir");
            String type=(String) map.get("type");
            String tagId=(String) map.get("tagId");
            Handler handler =(Handler) map.get("handler");
            try {
                sendMessage(1, position, handler);
                String url = "http://paper-api.example/i/paper/getcoordslist.json?paperename={0}&date={1}";
                // MessageFormat fills {0} with key and {1} with date; screen width, height and the
                // current millis are appended.
                url = MessageFormat.format(url, key, date);
                url = url + "&w=" + metrics[0] + "&h=" + metrics[1]
                        + "&timestamp=" + System.currentTimeMillis();
                // Every network check before a request exits the same way: report -100, clear the
                // downloading flag and return, leaving what was already saved in place.
                if (!DeviceParameter.isNetworkConnected()) {
                    sendMessage(-100, position, handler);// 无网络
                    App.getInstance().setPaperDownloading(false);
                    return;
                }
                App.getInstance().setPaperDownloading(true);
                // The last argument is the key, the digit 1 and the date joined, e.g. key "k" and
                // date "x" give "k1x"; the same string keys the image save time below, while the
                // news lists use the digit 0.
                ArrayList<PaperImage> imageList = (ArrayList<PaperImage>)manager.getPaperImgByWeb(url, null, "GET",key+1+date);
                int size=0;
                if (CheckUtils.isNoEmptyList(imageList)) {
                    // The image list is saved with the date as its page number under path_dir plus
                    // "_img".
                    Map<String, Object> result=new HashMap<String, Object>();
                    result.put("news_list_by_web", imageList);
                    result.put("page_num", date);
                    result.put("key", key);
                    result.put("path_dir", pDir + "_img");
                    ActionController
                            .postFile(context, SavePaperImgByFile.class, result, null);
                    App.getInstance().setItemNewsInterval(key + 1 + date, System.currentTimeMillis());
                    size=imageList.size();
                    // half splits progress: page 0 reports area indexes 2 up to half - 1, then
                    // pages 1 to 7 report half + i. E.g. 6 pages give half 3; page 0 with at least
                    // 3 areas sends 2, pages 1 to 5 send 4 to 8.
                    int half=size/2;
                    for (int i = 0; i < size; i++) {
                        PaperImage image=imageList.get(i);
                        if (!DeviceParameter.isNetworkConnected()) {
                            sendMessage(-100,position,handler);
                            App.getInstance().setPaperDownloading(false);
                            return;
                        }
                        ImageUtils.downLoadImageUrl(image.getImg(), null);
                        ArrayList<Area> areas=image.getAreas();
                        int length=areas.size();
                        for (int j = 0; j < length; j++) {
                            String newsId=areas.get(j).getNewsid();
                            if (!DeviceParameter.isNetworkConnected()) {
                                sendMessage(-100,position,handler);
                                App.getInstance().setPaperDownloading(false);
                                return;
                            }
                            // Each area's article is fetched with the tag and paper key, its raw
                            // JSON saved under the news id, then parsed; media images are stored
                            // with the news id, page images with null.
                            String json=detailManager.getNewsJson(newsId, "7", "0", tagId, key);
                            detailManager.saveNewsDetailJson(json, newsId);
                            NewsDetail detail=detailManager.getNewsDetailObj(json);
                            // When parsing yields null, both the media downloads and the page 0
                            // progress message for that area are skipped.
                            if (detail!=null) {
                                List<Media> medias= detail.getArticle().getMedias();
                                if (CheckUtils.isNoEmptyList(medias)) {
                                    Media media;
                                    int mediasSize=medias.size();
                                    for (int k = 0; k < mediasSize; k++) {
                                        media=medias.get(k);
                                        String img=media.getImg_url();
                                        if (CheckUtils.isNoEmptyStr(img)) {
                                            if (!DeviceParameter.isNetworkConnected()) {
                                                sendMessage(-100,position,handler);
                                                App.getInstance().setPaperDownloading(false);
                                                return;
                                            }
                                            ImageUtils.downLoadImageUrl(img, newsId);
                                        }
                                    }
                                }
                                if (i==0) {
                                    if (j < half&&j>1) {
                                        sendMessage(j,position,handler);
                                    }
                                }
                                
                            }
                            
                        }
                        if (i<8&&i>0) {
                            sendMessage(half+i,position,handler);
                        }
                    }
                }
                // Second phase: news list pages are fetched until one comes back empty; the page
                // number starts at 0 and rises by one per round.
                boolean down=true;
                List<NewsGroup> mNewList=null;
                int pageNo=0;
                while (down) {
                    // Only the first three rounds send progress, counted from the image total: 6
                    // images send 3, 4, 5; 2 images send 2, 3, 4; no images send 0, 1, 2.
                    if (pageNo<3) {
                        int arg=0;
                        if (size>=3) {
                            arg=size-3+pageNo;
                        }else {
                            arg=size+pageNo;
                        }
                        sendMessage(arg, position,handler);
                    }
                    url = MessageFormat.format("http://paper-api.example/i/paper/getlist.json?paperename={0}", key);
                    url=url+"&timestamp=0";
                    if (CheckUtils.isNoEmptyStr(date)) {
                        url = url + "&date=" + date;
                    }
                    // From the second round on, the request is anchored by the previous page's
                    // last group_name as maxid; the date is added only when non-empty.
                    if (CheckUtils.isNoEmptyList(mNewList)) {
                        String name = mNewList.get(mNewList.size() - 1).getGroup_name();
                        String maxid = "&maxid=";
                        url = url + maxid + name;
                    }
                    
                    if (!DeviceParameter.isNetworkConnected()) {
                        sendMessage(-100, position, handler);// 无网络
                        App.getInstance().setPaperDownloading(false);
                        return;
                    }
                    // Cached under key, digit 0 and date; an empty or null list sets down to false
                    // and ends the loop, though pageNo still increments.
                    mNewList = listManager.getNewsListByWeb(url, null, "GET", key+0+date);
                    if (!CheckUtils.isEmptyList(mNewList)) {
                        Map<String, Object> result=new HashMap<String, Object>();
                        result.put("news_list_by_web", mNewList);
                        result.put("page_num", pageNo);
                        result.put("key", key);
                        // Each list page is saved under path_dir plus the date with its own page
                        // number, and every non-empty cover of every sub item is downloaded.
                        result.put("path_dir", pDir + date);
                        ActionController
                                .postFile(context, SaveNewsListByFile.class, result, null);
                        int groupSize=mNewList.size();
                        for (int i = 0; i < groupSize; i++) {
                            NewsGroup group=mNewList.get(i);
                            List<Items> items=group.getItems();
                            int itemSize=items.size();
                            for (int j = 0; j < itemSize; j++) {
                                List<NewsItem> newsItems = items.get(j).getItems_sub();
                                if (CheckUtils.isNoEmptyList(newsItems)) {
                                    int subSize=newsItems.size();
                                    for (int k = 0; k < subSize; k++) {
                                        String img=newsItems.get(k).getCover();
                                        if (CheckUtils.isNoEmptyStr(img)) {
                                            if (!DeviceParameter.isNetworkConnected()) {
                                                sendMessage(-100,position,handler);
                                                App.getInstance().setPaperDownloading(false);
                                                return;
                                            }
                                            ImageUtils.downLoadImageUrl(img, null);
                                        }
                                    }
                                }
                            }
                        }
                    }else {
                        down=false;
                    }
                    pageNo++;
                }
                // sendMessage(100) marks the history entry complete before downloadFinish saves
                // the history list, so the stored list records the finished state.
                App.getInstance().setItemNewsInterval(key+0+date, System.currentTimeMillis());
                sendMessage(100,position,handler);//完成所有
                // Receives the thread's own params map, so key, path_dir and date come from the
                // same values the download used.
                downloadFinish(map);
            } catch (Exception e) {
                // Any failure, offline or not, posts -100 (the cell offers 重新下载) and clears the
                // flag, so another download can start.
                sendMessage(-100,position,handler);
                App.getInstance().setPaperDownloading(false);
            }
            
        }

        /**
         * @Title: downloadFinish @Description: (下载结束后，保存记录)
         */
        private void downloadFinish(Map<String, Object> result) {
            // Cleared first, outside the try, so the flag is released even if saving the records
            // throws.
            App.getInstance().setPaperDownloading(false);
            try {
                // Any exception in this block is caught and ignored; 100 has already been sent by
                // then.
                if (result==null) {
                    return;
                }
                String key = (String) result.get("key");
                String pDir = (String) result.get("path_dir");
                String date = (String) result.get("date");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("key", key);
                // The whole history list chosen by paperFlag is saved under path_dir plus
                // "_history".
                map.put("path_dir", pDir + "_history");
                {
                    ArrayList<PaperHistory> historyList=null;
                    if ("rmrb".equalsIgnoreCase(paperFlag)) {
                        historyList= App.getInstance().getRmHistoryList();
                    } else {
                        historyList= App.getInstance().getSxHistoryList();
                    }
                    map.put("news_list_by_web", historyList);
                }
                
                ActionController
                       .postFile(context, SavePaperHistoryByFile.class, map, null);
                // A second record maps the date, reformatted by TimeUtils with the yyyy-MM-dd and
                // yyyyMMdd patterns, to "100"; the map is read from path_dir plus "_history_down"
                // under the key, created empty when nothing is stored, and written back.
                String newsPath = FileUtils.getFileUrl(pDir + "_history_down", key);
                HashMap<String, String> downs = (HashMap<String, String>) FileUtils.unserializeObject(newsPath);
                if (downs == null) {
                    downs = new HashMap<String, String>();
                }
                String d=TimeUtils.getFormatDate(date, "yyyy-MM-dd", "yyyyMMdd");
                downs.put(d, "100");
                FileUtils.serializeObject(newsPath, downs);
            } catch (Exception e) {
            }
        }
        
    }

}
