/*
 * Runs the launch cover: it loads cover data through a controller and, after a fixed delay, moves
 * on unless the cover data reports an ad. Every move to the guide, work or condition screen goes
 * through intoHomeActivity, and its isIntent flag lets only the first caller leave. The delay
 * timer, a click with redirect type 0 or an unknown type, and a return from an opened target
 * through onRestart can each call it. In parallel, the news channel list is requested from the
 * web, and a non-empty reply is written to file on a background thread.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveTopChannelByFile;
import com.selratra.fupin.action.web.GetTopChannelByWeb;
import com.selratra.fupin.activity.act.CoverAct;
import com.selratra.fupin.activity.controller.CoverFileController;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverPageActivity extends BaseActivity
{
    /**
     * 启动页是否已经企图跳转到指定页面，true已进行跳转操作，false表示未进行跳转操作
     */
    private boolean isIntent;
    /**
     * 是否为首次安装。true首次安装，false非首次安装
     */
    private boolean firstInstall;
    /**
     * 封面页面视图
     */
    private ImageView mCoverView;
    /**
     * 封面页面业务控制
     */
    private CoverFileController controller;
    /**
     * 封面数据
     */
    private CoverAct act;
    /**
     * 延迟
     */
    public static long DELAY_LOAD_TIME = 1800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coverpage);
        // This is read once, so the choice between the guide page and the main screens is fixed
        // for the life of this activity.
        firstInstall = UserManager.isFirstInstall(getApplicationContext());
        act = new CoverAct(this);
        initViews();
        setListener();
        getData();
        getNewsChannel();
        delayIntoHomeActivity();
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        mCoverView = act.getmCoverView();
        DeviceParameter.initDisplayHeight(this);
    }

    private void delayIntoHomeActivity(){
        // The Handler is created on the UI thread, so run() executes there after DELAY_LOAD_TIME
        // (1800 ms). If act reports an ad by then, only a click or onRestart leaves the cover.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(!act.isHaveAdv()){
                    intoHomeActivity();
                }
            }
        }, DELAY_LOAD_TIME );
    }

    /**
     * 获取数据
     */
    private void getData()
    {
        if (null == controller) {
            controller = new CoverFileController(act);
        }
        controller.getData();
    }

    /**
     * view事件监听
     */
    private void setListener()
    {
        // A tap does nothing unless an ad is present, it has not been clicked yet and its redirect
        // type is non-empty. clickAdv is set before navigating, so repeated taps open the target
        // only once.
        mCoverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isHaveAdv = act.isHaveAdv();
                if(isHaveAdv){
                    MLog.s("setListener:" + !act.isClickAdv());
                    if(!act.isClickAdv()){
                        MLog.s("setListener:type"+act.getRedirect_type());
                        if(!CheckUtils.isEmptyStr(act.getRedirect_type())){
                            act.setClickAdv(true);
                            clickIntent();
                        }
                    }
                }
            }
        });
    }

    /**
     * This can be called by the timer, a click or onRestart, but only the first call starts an
     * activity and finishes this one. On first install it goes to GuidePageActivity; otherwise
     * isWorker() true goes to WorkActivity and false goes to ConditionActivity.
     */
    public void intoHomeActivity()
    {
        if (!isIntent) {
            isIntent = true;

            if (firstInstall) {
                Intent intent = new Intent(getApplicationContext(),
                        GuidePageActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            } else {
                Intent intent;
                boolean isAssistant = UserManager.isWorker();
                if (isAssistant) {
                    intent = new Intent(this, WorkActivity.class);
                } else {
                    intent = new Intent(this, ConditionActivity.class);
                }
                startActivity(intent);

                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
        }
    }

    /**
     * Types "0" and any unlisted value go home, and "1" opens news detail and finishes. Types "2",
     * "3" and "4" keep the cover in the back stack, so onRestart sends the user home when they
     * return.
     */
    private void clickIntent() {
        if("0".equals(act.getRedirect_type())){//页面跳转
            intoHomeActivity();
        }else if("1".equals(act.getRedirect_type())){//新闻详情
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("news_type", "1");
            intent.putExtra("news_id", act.getRedirect_url());
            intent.putExtra("intent_name",UserManager.getIntentName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
            finish();
        }else if("2".equals(act.getRedirect_type())){//网页跳转
            IntentUtils.callSystemBrowser(act.getRedirect_url(), "", getApplicationContext());
        }else if("3".equals(act.getRedirect_type())){//广告详情
            Intent intent = new Intent(this, AdWebActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putString("news_id", act.getRedirect_url());
            bundle.putString("news_type", "1");
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
        }else if("4".equals(act.getRedirect_type())){//新闻二级页面
            Intent in = new Intent(this, NewsSecondaryActivity.class);
            in.putExtra("tagId", act.getRedirect_id());
            in.putExtra("news_id", act.getRedirect_url());
            in.putExtra("menu_type", "subject");
            // For example, redirect_id "7" with redirect_url "9" gives the key "tagId7+9" and the
            // path_dir "7_test9".
            in.putExtra("key", "tagId"+act.getRedirect_id()+"+"+act.getRedirect_url());
            in.putExtra("path_dir", act.getRedirect_id()+"_test"+act.getRedirect_url());
            startActivity(in);
            overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
        }else{
            intoHomeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting haveAdv keeps the pending delay timer from calling intoHomeActivity after the
        // user has backed out.
        act.setClickAdv(true);
        act.setHaveAdv(true);
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both flags are true after a click opened a target, so on return the user continues home
        // instead of seeing the cover again.
        boolean isHaveAdv = act.isHaveAdv();
        boolean isClickAdv = act.isClickAdv();
        if(isHaveAdv&&isClickAdv){
            intoHomeActivity();
        }
    }
    /**
     * 取得网络栏目信息
     */
    private void getNewsChannel() {
        try {
            InfoChannelResultListener resultListener = new InfoChannelResultListener();
            String key = "news_menu";
            // When no timestamp is stored under "news_menu", "0" is sent as the time parameter.
            String timestamp = PreferenceUtils.getStringPreference(
                    key, "0", this);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("time", timestamp);
            map.put("key", key);
            ActionController.postWeb(this, GetTopChannelByWeb.class, map,
                    resultListener);
        } catch (Exception e) {

        }
    }

    /**
     * 新闻栏目信息返回结果
     */
    class InfoChannelResultListener implements IResultListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish(Map<String, Object> result) {
            @SuppressWarnings("unchecked")
            final List<TopChannel> channels = (List<TopChannel>) result
                    .get("news_list_by_web");
            // A null or empty "news_list_by_web" list skips saving.
            if (!CheckUtils.isEmptyList(channels))
                new Thread() {
                    @Override
                    public void run() {
                        // path_dir is added to the same result map, and that whole map is handed
                        // to the file action off the UI thread.
                        result.put("path_dir",
                                "news_menu");
                        ActionController.postFile(CoverPageActivity.this,
                                SaveTopChannelByFile.class, result, null);
                    };
                }.start();
        }

        @Override
        public void onFail(int status) {

        }
    };
}
