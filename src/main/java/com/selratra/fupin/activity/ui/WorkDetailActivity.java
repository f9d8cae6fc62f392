/*
 * Shows a work item's detail page in a WebView, with page script and Java calling each other.
 * onCreate calls initWebView, which registers ForJsMethods under the name "jsObj" and starts the
 * inherited cache loader. That loader's callback, doGetDetailResponse, loads a bundled asset page
 * and, once that page finishes, passes the detail JSON into it through renderProcessHtml. Script
 * calls arrive on ForJsMethods, which starts other screens or network tasks directly and posts
 * full-screen, window and share requests to the handler created in onShow, so those run on the
 * main thread. Screen rotation is locked except while the page is in full-screen mode, and the
 * back key leaves full screen before it closes the page.
 */
package com.selratra.fupin.activity.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.widget.NewsDetailWebView;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.HtmlUtils;
import com.selratra.fupin.http.HttpParseUtils;
import com.selratra.fupin.http.HttpRequestUtils;
import com.selratra.fupin.http.IBindData;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.http.NetTask;
import com.selratra.fupin.manager.DetailsDispatcher;
import com.selratra.fupin.manager.NewsDetailManager;
import com.selratra.fupin.manager.NewsPraiseManager;
import com.selratra.fupin.manager.ShareManager;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.MLog;
import com.selratra.fupin.utils.PreferenceUtils;
import com.selratra.music.audio.DDAudioManager;

import java.lang.reflect.Method;
import java.util.Map;

public class WorkDetailActivity extends DetailActivity implements IBindData {

	private NewsDetailWebView webView;

	private RelativeLayout webView_layout;

	private TextView tvFailure;

	private ProgressBar progressBar;

	/**
	 * Request code for the feedback screen started from the page; onActivityResult matches it to
	 * tell the page to hide its feedback button.
	 */
	public static final int REQUESTFEEDBACK = 3000;

	/**
	 * Set and cleared only by fullScreenMode and windowMode; back() reads it to choose between
	 * leaving full screen and closing the page.
	 */
	private boolean isFullScreen = false;

	private boolean alreadyGetComments = false;

	private boolean isJumpingToBigImage = false;

	/**
	 * Name under which ForJsMethods is exposed to page script; the page must call the methods
	 * below through this name.
	 */
	private static final String jsObj = "jsObj";

	private Handler handler;

	/**
	 * Message codes for the handler built in onShow; script callbacks post them instead of
	 * touching views from the thread they are called on.
	 */
	public static final int FULL_SCREEN_MODE = 0;

	public static final int WINDOW_SCREEN_MODE = 1;

	public static final int DO_JS_SHARE = 2;

	@Override
	public void onShow(Bundle savedInstanceState) {

		initData(getIntent());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// Created here, so every ForJsMethods call that posts a message depends on onShow having
		// run first; before that, handler is null.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case FULL_SCREEN_MODE:
					fullScreenMode();
					break;

				case WINDOW_SCREEN_MODE:
					windowMode();
					break;

				// arg1 carries the ShareManager platform chosen in ForJsMethods.share.
				case DO_JS_SHARE:
					share(msg.arg1);
					break;
				default:
					break;
				}
			}
		};

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		initWebView(); // 处理新闻详情页WebView
	}

	private void fullScreenMode() {
		hideTitleView();
		hideBottomView();
		isFullScreen = true;
		// Sensor orientation lets full-screen content follow device rotation; windowMode locks it
		// again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	private void windowMode() {
		showTitleView();
		showBottomView();
		isFullScreen = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * 在创建Activity时的初始化数据的地方
	 * 
	 * @param intent
	 */
	private void initData(Intent intent) {
		// A missing extras bundle makes getExtras() return null and this line throw, so the
		// starting intent must carry extras.
		mType = intent.getExtras().getString("news_type");
		mNewsId = intent.getExtras().getString("news_id");
		tagId = intent.getExtras().getString("tagid");
		// The stored timestamp is kept under a key built from the item id, for example
		// "detail_42", with "0" when none has been saved.
		timestamp = PreferenceUtils.getStringPreference("detail_" + mNewsId, "0", this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads content through the same cache loader used when the WebView was first set up.
		doCacheLoaderTask();
	}

	@Override
	protected void next() {
		// The title's forward action opens the settings dialog bound to this page's WebView, so
		// changes made there apply to it.
		initSettingDialog(webView);
		showSettingDialog();
	}

	@Override
	protected View getCenterView() {

		View centerView = inflater.inflate(R.layout.new_detail_center_view, null);
		// These views are kept in fields: initWebView adds the WebView into webView_layout, and
		// doGetDetailResponse switches between the progress bar, the layout and the failure text.
		webView_layout = (RelativeLayout) centerView.findViewById(R.id.new_detail_center_view_web_layout);
		tvFailure = (TextView) centerView.findViewById(R.id.new_detail_center_view_fail_tip);
		progressBar = (ProgressBar) centerView.findViewById(R.id.default_progressbar);
		return centerView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A finished comment edit is submitted here rather than in the editor; the reply is
		// treated as a map, and only code "1" produces the success message.
		if (requestCode == CommentsAct.COMMENT_EDIT_REQUEST_CODE && resultCode == CommentsAct.COMMENT_EDIT_RESPONSE_CODE) {

			WorkManager.getInstance().submitComment(mNewsId, data.getStringExtra("content"), data.getStringExtra("comment_id"), new NetCallBack() {

				@Override
				public void onSuccess(int tag, Object object, Result result) {
					Map map = (Map) object;
					if ("1".equals(map.get("code"))) {
						IntentUtils.displayMsg("评论成功", WorkDetailActivity.this);
					}
				}

				@Override
				public void onFailure(int tag, Throwable throwable, Result result) {
					IntentUtils.displayMsg("评论失败", WorkDetailActivity.this);
				}

				@Override
				public void onNetworkUnavailable(int tag) {
					IntentUtils.displayMsg("网络不可用！", WorkDetailActivity.this);
				}
			});

		} else if (requestCode == REQUESTFEEDBACK && resultCode == TaskFeedBackActivity.RESULT_FEEDBACK_OK) {
			// Calls a page function so the feedback button disappears once feedback has been
			// accepted.
			webView.loadUrl("javascript:hideFbBtn()");
		}
	}

	/**
	 * 初始化WebView，添加JS接口
	 */
	private void initWebView() {

		// The guard makes setup run once; a second call while the WebView exists neither rebuilds
		// it nor reloads content.
		if (webView == null) {
			webView = new NewsDetailWebView(mContext);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			webView_layout.addView(webView, lp1);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			// Without a network, cached resources are used even if stale, so a page seen before
			// can still render.
			if (DeviceParameter.isNetworkConnected()) {
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			} else {
				webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}

			// 自适应屏幕
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Registered before doCacheLoaderTask, so the interface is in place before any page is
			// loaded.
			webView.addJavascriptInterface(new ForJsMethods(), jsObj);
			doCacheLoaderTask(); // 获取新闻内容
		}
	}

	private void destroyWebView() {
		if (webView != null) {
			// A blank page is loaded first, then loading stops, the clients are detached and the
			// view is destroyed; nulling webView makes later calls, such as onDestroy after
			// back(), skip all of it.
			webView.loadUrl("about:blank");
			webView.stopLoading(); // 如果正在加载，则停止加载
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
			webView = null;
			if (webView_layout != null) {
				webView_layout.removeAllViews();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (webView != null) {
				// WebView's onResume is looked up by reflection; any failure, including a missing
				// method, is caught and only printed.
				Method mt = webView.getClass().getMethod("onResume");
				mt.invoke(webView, (Object[]) null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (webView != null) {
				Method mt = webView.getClass().getMethod("onPause");
				mt.invoke(webView, (Object[]) null);
				// After the WebView is paused, the page's wakeupVideo function is invoked.
				webView.loadUrl("javascript:wakeupVideo()");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyWebView(); // 释放WebView资源
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		// Returns false for every key, including back after back() has run, so the event is
		// reported as not consumed.
		return false;
	}

	/**
	 * 全屏时退出全屏，否则关闭页面并释放WebView
	 */
	protected void back() {
		super.back();
		if (isFullScreen) {

			// Only asks the page to leave full screen; the activity stays open and the WebView is
			// kept.
			webView.loadUrl("javascript:exitFullSrceen()");

		} else {
			forward();
			// Closing path: forward() runs first, then the WebView is torn down, which also
			// empties webView_layout.
			destroyWebView();
		}
	}

	/**
	 * 回调接口，返回新闻详情数据
	 * 
	 * @param json
	 * @param extra
	 * @param fromNet
	 */
	@Override
	public void doGetDetailResponse(String json, String extra, boolean fromNet) {

		progressBar.setVisibility(View.GONE);
		webView_layout.setVisibility(View.VISIBLE);
		tvFailure.setVisibility(View.GONE);

		// Runs before the empty check, so it also sees empty or error responses.
		NewsDetailManager.getInstance().errorCode(json, mNewsId);

		// Empty json or an already destroyed WebView leaves the layout visible but loads nothing.
		if (!TextUtils.isEmpty(json) && webView != null) {
			webView.loadUrl("file:///android_asset/new_detail/process.html");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Bundled asset URLs stay inside the WebView; any other link goes to another
					// app through ACTION_VIEW, and returning true keeps the WebView from
					// navigating even when no app can open it.
					if (url != null && url.startsWith("file:///android_asset/")) {
						return false;
					}
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					MLog.d("渲染详情页面");
					// json is pasted into the script call as written, so it must be a valid script
					// expression such as a JSON object; the text size is applied after rendering.
					webView.loadUrl("javascript:renderProcessHtml(" + json + ")");
					HtmlUtils.setTextSize(webView, mTextSize);
				}
			});

		}
	}

	/**
	 * 获取随机数
	 * 
	 * @return
	 */
	public String getRnd() {
		// Math.random() is below 1, so the result lies from 0 to 99999999; for example 0.5 gives
		// 50000000.
		int random = (int) (Math.random() * 100000000);
		return String.format("%d", random);
	}

	/**
	 * 将URL中的[rnd]替换为随机数
	 * 
	 * @param url
	 * @return
	 */
	public String setUrl(String url) {

		// getRnd is evaluated once, so every "[rnd]" gets the same number: "a?x=[rnd]&y=[rnd]"
		// becomes "a?x=7&y=7" when getRnd returns "7".
		return url.replace("[rnd]", getRnd());
	}

	@Override
	public void doSubscribeResponse(String message, com.selratra.fupin.entry.Result result) {

	}

	@Override
	public boolean isLoadingCacheNow() {

		return false;
	}

	public void getDetailCommentsFinish(String json, String praise) {
		if (!TextUtils.isEmpty(json)) {
			if (webView != null) {
				// The comments JSON and the praise value are pasted into a page call as its two
				// arguments; the parsed count is then stored in the inherited count field.
				webView.loadUrl("javascript:renderNewcomment(" + json + "," + praise + ")");
			}

			count = HttpParseUtils.parseCommentsCount(json, this);

			if (!TextUtils.isEmpty(count)) {
				if (count.equals("0")) {
				}

			}
		}
	}

	/**
	 * Only methods annotated with JavascriptInterface are reachable from page script; they run off
	 * the main thread, which is why view changes go through handler.
	 */
	class ForJsMethods {

		@JavascriptInterface
		public void printLog(String data) {
			Log.e("test", data);
		}

		@JavascriptInterface
		public void toast(String msg) {
			MLog.i("toast:" + msg);
		}

		// 大图预览
		@JavascriptInterface
		public void checkBigPic(String url) {
			// The static flag stops a second preview from opening; it is set before starting, so
			// repeated taps do nothing until the flag is cleared.
			if (!BigImageActivity.isActive) {
				BigImageActivity.isActive = true;
				Intent bigPicIntent = new Intent(getApplicationContext(), BigImageActivity.class);
				bigPicIntent.putExtra("url", url);
				startActivity(bigPicIntent);
			}
		}

		@JavascriptInterface
		public void fullScreenMode() {
			Message msg = handler.obtainMessage(FULL_SCREEN_MODE);
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void windowScreenMode() {
			Message msg = handler.obtainMessage(WINDOW_SCREEN_MODE);
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void praiseArticle(String articleId, int type) {
			// The id from the page is recorded locally, while the network task is sent this page's
			// mNewsId and mType; type is not read.
			NewsPraiseManager.getInstance().add(articleId);
			new NetTask(WorkDetailActivity.this, NetTask.TAG_SUPPORT).execute(mNewsId, mType);
		}

		@JavascriptInterface
		public void playVideo(String videoUrl) {
			MLog.s("URL:" + videoUrl);
			Intent videoIntent = new Intent(WorkDetailActivity.this, VideoViewActivity.class);
			videoIntent.putExtra("video_url", videoUrl);
			// Relies on the inherited detail object having been loaded; its article title becomes
			// the player's title.
			videoIntent.putExtra("video_title", detail.getArticle().getTitle());
			startActivity(videoIntent);
		}

		@JavascriptInterface
		public void sendClkData(String articleId, String directUrl, String articleType) {
			// The target id comes from detail's web_view rather than articleId; the ad screen
			// always receives type "1" and the page's directUrl as jump_url.
			String id = detail.getWeb_view().getId();
			Intent intent = new Intent(WorkDetailActivity.this, AdWebActivity2.class);
			Bundle ad = new Bundle();
			ad.putString("news_id", id);
			ad.putString("news_type", "1");
			ad.putString("jump_url", directUrl);
			intent.putExtras(ad);
			startActivity(intent);
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
		}

		@JavascriptInterface
		public void sendImpData(String articleId) {
		}

		@JavascriptInterface
		public void stopAudio() {
			// Pauses the shared audio only when it is playing, so a call while idle does nothing.
			if (DDAudioManager.getInstance(mContext).isPlaying()) {
				DDAudioManager.getInstance(mContext).pause();
			}
		}

		@JavascriptInterface
		public void praise(final String id, final String flag) {
			AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					HttpRequestUtils http = new HttpRequestUtils();
					// The request runs in the background; success means a non-null result whose
					// code is "0".
					Result result = http.topOrStep(WorkDetailActivity.this, id, flag, tagId);
					if (result != null && result.getCode().equals("0")) { // code
						return true;
					}
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// Only a successful call with flag "1" has an effect: the id is appended to a
					// comma-separated record stored per article, so "12" plus id "15" becomes
					// "12,15", and an empty record becomes just "15". Flag "0" changes nothing.
					if (flag.equals("0")) {
						if (result) {
							// 踩成功
						} else {
							// 踩失败
						}
					} else if (flag.equals("1")) {
						if (result) {
							// 赞成功
							String filePath = FileUtils.getFileUrl("praise_record", detail.getArticle().getId());
							String praise = (String) FileUtils.unserializeObject(filePath);
							if (TextUtils.isEmpty(praise)) {
								FileUtils.serializeObject(filePath, id);
							} else {
								praise = new StringBuffer(praise).append(",").append(id).toString();
								FileUtils.serializeObject(filePath, praise);
							}

						} else {
							// 赞失败
						}
					}
				}

			};
			asyncTask.execute();
		}

		@JavascriptInterface
		public void comment(String comment_id) {
			// The result returns to onActivityResult under COMMENT_EDIT_REQUEST_CODE, where the
			// text is submitted along with this comment_id.
			startActivityForResult(new Intent(getApplicationContext(), CommentEditActivity.class).putExtra("comment_id", comment_id).putExtra(
					"tagid", tagId), CommentsAct.COMMENT_EDIT_REQUEST_CODE);
		}

		/**
		 * 用户在在线调研后提交
		 * @param v
		 */
		@JavascriptInterface
		public void userSurvey(String v) {
			// Empty answers are not sent; otherwise the article id, tagId and the answer go to the
			// survey task.
			if (!TextUtils.isEmpty(v)) {
				new NetTask(WorkDetailActivity.this, NetTask.TAG_SUBMIT_SURVEY).execute(detail.getArticle().getId(), tagId, v);
			}
		}

		/**
		 * 相关新闻事件接口
		 * @param mid
		 * @param mtagid
		 * @param mChannelName
		 */
		@JavascriptInterface
		public void relatedNews(String mid, String mtagid, String mChannelName) {
			// Opens the related item through DetailsDispatcher, passing this page's activity type
			// and article title.
			DetailsDispatcher.execute(WorkDetailActivity.this, mid, mChannelName, mtagid, getActivityType(), detail.getArticle()
					.getTitle());
		}

		/**
		 * 搜索关键字事件接口
		 * @param keyword
		 */
		@JavascriptInterface
		public void searchKeyword(String keyword) {
			startActivity(new Intent(WorkDetailActivity.this, SearchActivity.class).putExtra("keyword", keyword));
			overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
		}

		/**
		 * 反馈
		 */
		@JavascriptInterface
		public void feedback() {
			Intent intent = new Intent(WorkDetailActivity.this, TaskFeedBackActivity.class);
			intent.putExtra("taskid", mNewsId);
			// Started for result so that REQUESTFEEDBACK can be matched in onActivityResult.
			startActivityForResult(intent, REQUESTFEEDBACK);
		}

		@JavascriptInterface
		public void share(String type) {
			// Unknown types leave arg1 at the obtained default of 0, which is still passed to
			// share.
			Message msg = handler.obtainMessage(DO_JS_SHARE);
			if ("weibo".equals(type)) {
				msg.arg1 = ShareManager.PLATFORM_SINA_WEIBO;
			} else if ("wxsession".equals(type)) {
				msg.arg1 = ShareManager.PLATFORM_WECHAT;
			} else if ("wxtimeline".equals(type)) {
				msg.arg1 = ShareManager.PLATFORM_WECHAT_MOMENTS;
			}
			handler.sendMessage(msg);
		}

	}

}
