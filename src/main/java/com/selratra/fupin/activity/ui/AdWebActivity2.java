/*
 * Shows a news item whose body is an external page. When the item's detail reaches
 * doGetDetailResponse, its redirect URL is loaded into a WebView, and a second request fetches the
 * comment count for the bottom bar. onShow sets up the WebView before it starts the cache load.
 * The share, comment-edit and comment-count controls are enabled only while a parsed detail
 * exists. Both the back key and the back button first walk the WebView's history, and the activity
 * closes only when there is no page left to return to. detail, mNewsId, tagId and count are
 * inherited fields shared with the detail base class.
 */
package com.selratra.fupin.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.HttpParseUtils;
import com.selratra.fupin.http.NetTask;
import com.selratra.fupin.manager.NewsDetailManager;
import com.selratra.fupin.utils.MLog;

public class AdWebActivity2 extends DetailActivity implements
        View.OnClickListener {
    public static final String JUMP_URL = "jump_url";// URL
    /**
     * URL shown in the WebView. setUrl copies the article's redirect URL into it whenever a detail
     * response arrives while it is still empty.
     */
    private String jumpUrl;
    private WebView mWebview;
    private ProgressBar progressBar;
    private Button back_layout;
    private RelativeLayout editLayout;
    private TextView tvGoodNum; // 评论数，点击跳转评论
    private ImageView btnShare; // 分享

    @Override
    protected View getBottomView() {
        View bottomView = inflater.inflate(
                R.layout.news_detail_normal_bottom, null);
        editLayout = (RelativeLayout) bottomView
                .findViewById(R.id.comment_edit_layout);
        tvGoodNum = (TextView) bottomView.findViewById(R.id.good_num);
        btnShare = (ImageView) bottomView.findViewById(R.id.text_comment_share);
        editLayout.setOnClickListener(this);
        tvGoodNum.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        return bottomView;
    }

    @Override
    protected View getCenterView() {
        return inflater.inflate(R.layout.ad_web, null);
    }

    /**
     * onShow runs this before doCacheLoaderTask, because jumpToJump, goBack and the progress
     * callback all use the views found here.
     */
    private void initView() {
        progressBar = (ProgressBar) this.findViewById(R.id.ad_progress);
        back_layout = (Button) this.findViewById(R.id.btn_ad_back);
        mWebview = (WebView) this.findViewById(R.id.ad_web_act_webview);
        WebSettings websettings = mWebview.getSettings();
        // JavaScript runs with DOM storage enabled, so script-driven pages work. Form data and
        // passwords are not saved.
        websettings.setJavaScriptEnabled(true);
        websettings.setSaveFormData(false);
        websettings.setSavePassword(false);
        websettings.setSupportZoom(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setLoadsImagesAutomatically(true);
        websettings.setDomStorageEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {

            // The URL is loaded into the same view and true is returned, so link taps stay in this
            // WebView and are not handed to another app. Each such load also adds to the history
            // that goBack walks.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在WebView内部打开链接
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Any SSL error cancels the load, so a page with a bad certificate is not shown.
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

        });
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any other value shows it with that progress, for
                // example 40 draws the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Returning true tells the WebView that the app handles the page's confirm(). OK calls
            // result.confirm(), so the script receives true, and Cancel calls result.cancel(), so
            // it receives false.
            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result) {
                AlertDialog builder = new AlertDialog.Builder(
                        AdWebActivity2.this)
                        .setTitle("")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface setdialog,
                                            int which) {
                                        result.cancel();
                                    }
                                }).create();
                builder.show();
                return true;
            }
        });
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        back_layout.setOnClickListener(this);
    }

    private void getIntentData() {

    }

    /**
     * A null or empty URL loads nothing, so a detail without a redirect URL leaves the WebView
     * blank.
     */
    private void jumpToJump() {
        if (!TextUtils.isEmpty(jumpUrl)) {
            mWebview.loadUrl(jumpUrl);
        }
    }

    /**
     * Pops one page of WebView history if there is one. Otherwise it finishes with the same
     * transition as the other screens.
     */
    private void goBack() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.unhold, R.anim.unfade);
        }
    }

    /**
     * super.back() runs first, then goBack. The back key and btn_ad_back both end here.
     */
    @Override
    protected void back() {
        super.back();
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_comment_share:
                share();
                break;
            case R.id.comment_edit_layout:
                if (detail != null) {
                    // The edit area is disabled before CommentEditActivity starts, so a second tap
                    // cannot launch it twice. The new activity gets the article id and tagid, and
                    // its result comes back with CommentsAct.COMMENT_EDIT_REQUEST_CODE.
                    editLayout.setEnabled(false);
                    startActivityForResult(
                            new Intent(getApplicationContext(),
                                    CommentEditActivity.class).putExtra(
                                    "comment_id", detail.getArticle().getId())
                                    .putExtra("tagid", tagId), CommentsAct.COMMENT_EDIT_REQUEST_CODE);
                }
                break;
            case R.id.good_num:
                if (detail != null) {
                    // Tapping the count opens the comment list for mNewsId. Like the edit area, it
                    // does nothing until a detail has been parsed.
                    jumpToCommentAct(mNewsId);
                }
                break;
            case R.id.btn_ad_back:
                back();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                // The back key is consumed here and true is returned, so the system does not
                // finish the activity on its own. That lets back() step through the web history
                // first.
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    public void onShow(Bundle savedInstanceState) {
        hideNextBtn();
        getIntentData();
        initView();
        doCacheLoaderTask();

    }

    /**
     * NewsDetailManager.errorCode decides the outcome. Only 0 parses a new detail; if parsing
     * throws, detail keeps its earlier value. A return of 0 or 1 together with success starts the
     * comments request.
     */
    @Override
    public void doGetDetailResponse(String flag, String data, boolean success) {
        int ret = NewsDetailManager.getInstance().errorCode(flag, mNewsId);
        if (flag != null) {
            if (ret == 0) {
                try {
                    detail = NewsDetailManager.getInstance()
                            .getNewsDetailObj(flag);
                    MLog.i("detail=" + detail);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            // 成功加载新闻之后，加载评论列表
            if ((ret == 0 || ret == 1) && success) {
                new NetTask(AdWebActivity2.this, NetTask.TAG_GET_DETAIL_COMMENTS)
                        .execute(mNewsId, tagId);
            }
        }
        // The URL is set and loaded only while jumpUrl is empty, so once a page is loaded, later
        // responses do not reload it.
        if (TextUtils.isEmpty(jumpUrl)) {
            setUrl();
            jumpToJump();
        }
        if (detail != null) {

        }
        // Enables the three bottom controls exactly when detail is non-null, and disables them
        // otherwise.
        setViewEnable(detail == null ? false : true);
    }

    private void setUrl() {
        if (detail != null) {
            jumpUrl = detail.getArticle().getRedirect_url();
        }
    }

    private void setViewEnable(boolean isEnable) {
        btnShare.setEnabled(isEnable);
        tvGoodNum.setEnabled(isEnable);
        editLayout.setEnabled(isEnable);
    }

    @Override
    public boolean isLoadingCacheNow() {
        // Always false, whatever is being loaded.
        return false;
    }

    @Override
    public void doSubscribeResponse(String flag, Result data) {
    }

    /**
     * If flag is empty, the label is left as it was. Otherwise a parsed count of "12" shows as 12,
     * while "0" or an empty parse leaves the label blank, so only non-zero counts appear.
     */
    @Override
    public void getDetailCommentsFinish(String flag, String praise) {
        if (!TextUtils.isEmpty(flag)) {
            count = HttpParseUtils.parseCommentsCount(flag, this);
            if (!TextUtils.isEmpty(count)) {
                if (count.equals("0")) {
                    tvGoodNum.setText("");
                } else {
                    tvGoodNum.setText(count);
                }
            } else {
                tvGoodNum.setText("");
            }
        }
    }

}
