/*
 * Shows a news article in a WebView that loads a bundled HTML page, and lets that page call back
 * into the activity. onShow builds the WebView, exposes ForJsMethods to the page's scripts under
 * "jsObj" and only then starts loading the detail. doGetDetailResponse loads the page; once it has
 * finished, it injects the detail JSON and the survey choices, applies the text size and requests
 * the comments. getDetailCommentsFinish pushes the comments into the page and puts the total in
 * the bottom bar. Bottom-bar clicks and page callbacks lead to commenting, sharing, praising or
 * opening other screens.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.selratra.fupin.http.NetTask;
import com.selratra.fupin.manager.DetailsDispatcher;
import com.selratra.fupin.manager.NewsDetailManager;
import com.selratra.fupin.manager.NewsPraiseManager;
import com.selratra.fupin.manager.ShareManager;
import com.selratra.fupin.utils.FileUtils;

/**
 * 新闻详情(extra news_id、news_type、tagid、papername、intent_name)：详情JSON交给
 * new_detail/index.html 渲染，评论数在底栏，点赞、调查、分享、写评论经 jsObj 和底栏完成。
 * WorkDetailActivity 是同一页面的工作版(process.html，评论走工作接口)。
 */
public class NewsDetailActivity extends DetailActivity implements View.OnClickListener {

	/**
	 * The page's scripts reach ForJsMethods through a global of exactly this name, so the bundled
	 * HTML must use the same name.
	 */
	private static final String jsObj = "jsObj";

	private NewsDetailWebView webView;
	private RelativeLayout webLayout;
	private TextView tvFailure;
	private ProgressBar progressBar;
	private TextView tvCount;
	private View editLayout;
	/**
	 * Created on the UI thread. JavascriptInterface methods run on a WebView background thread, so
	 * comment and share post their work here to start activities and dialogs on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onShow(Bundle savedInstanceState) {
		setTitle(R.string.app_name);
		btn_next.setText("字号");
		// The WebView is created in code and added to webLayout, so getCenterView must already
		// have inflated that layout.
		webView = new NewsDetailWebView(this);
		webLayout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// JavaScript must be on for both the injected javascript: calls and the jsObj callbacks.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new ForJsMethods(), jsObj);
		// Loading starts only after the WebView and its bridge exist, so a response can render
		// into them straight away.
		doCacheLoaderTask();
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.new_detail_center_view, null);
		webLayout = (RelativeLayout) centerView.findViewById(R.id.new_detail_center_view_web_layout);
		tvFailure = (TextView) centerView.findViewById(R.id.new_detail_center_view_fail_tip);
		progressBar = (ProgressBar) centerView.findViewById(R.id.default_progressbar);
		return centerView;
	}

	@Override
	protected View getBottomView() {
		View bottomView = inflater.inflate(R.layout.news_detail_normal_bottom, null);
		editLayout = bottomView.findViewById(R.id.comment_edit_layout);
		tvCount = (TextView) bottomView.findViewById(R.id.good_num);
		editLayout.setOnClickListener(this);
		tvCount.setOnClickListener(this);
		bottomView.findViewById(R.id.text_comment_share).setOnClickListener(this);
		return bottomView;
	}

	@Override
	public void onClick(View v) {
		// Every action needs the loaded article or its id, so clicks that come before the detail
		// arrives are ignored.
		if (detail == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.comment_edit_layout:
			comment(detail.getArticle().getId());
			break;
		case R.id.good_num:
			jumpToCommentAct(mNewsId);
			break;
		case R.id.text_comment_share:
			share();
			break;
		default:
			break;
		}
	}

	/** 详情到达：网页加载完后用详情JSON渲染，再取评论 */
	@Override
	public void doGetDetailResponse(final String json, String extra, boolean fromNet) {
		progressBar.setVisibility(View.GONE);
		// The failure tip appears only when no detail has been parsed at all. An ERROR code while
		// a detail already exists just returns and leaves the current content on screen.
		if (NewsDetailManager.getInstance().errorCode(json, mNewsId) == NewsDetailManager.ERROR || detail == null) {
			if (detail == null) {
				tvFailure.setVisibility(View.VISIBLE);
			}
			return;
		}
		tvFailure.setVisibility(View.GONE);
		// extra is inserted inside a single-quoted JS string, and a null or empty value becomes an
		// empty string.
		final String choices = TextUtils.isEmpty(extra) ? "" : extra;
		// The client is set before the page loads, so rendering waits until renderNewsHtml exists.
		// json is inserted as a raw JS expression, so it must be valid object text.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.loadUrl("javascript:renderNewsHtml(" + json + ",'" + choices + "')");
				HtmlUtils.setTextSize(view, mTextSize);
				// Comments are fetched only after the page is ready, so renderNewcomment in
				// getDetailCommentsFinish has something to render into.
				new NetTask(NewsDetailActivity.this, NetTask.TAG_GET_DETAIL_COMMENTS).execute(mNewsId, tagId);
			}
		});
		webView.loadUrl("file:///android_asset/new_detail/index.html");
	}

	/** 评论：最新几条交给网页，总数显示在底栏 */
	@Override
	public void getDetailCommentsFinish(String json, String praise) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		// Empty json makes no page call and leaves the count text unchanged. A null praise is sent
		// to the page as ''.
		webView.loadUrl("javascript:renderNewcomment(" + json + ",'" + (praise == null ? "" : praise) + "')");
		count = HttpParseUtils.parseCommentsCount(json, this);
		// An empty parsed count shows as "0".
		tvCount.setText(TextUtils.isEmpty(count) ? "0" : count);
	}

	private void comment(String commentId) {
		// The editor's result returns with COMMENT_EDIT_REQUEST_CODE and is handled outside this
		// class.
		startActivityForResult(new Intent(getApplicationContext(), CommentEditActivity.class)
				.putExtra("comment_id", commentId).putExtra("tagid", tagId), CommentsAct.COMMENT_EDIT_REQUEST_CODE);
	}

	@Override
	public boolean isLoadingCacheNow() {
		return false;
	}

	@Override
	public void doSubscribeResponse(String flag, Result data) {
	}

	@Override
	public void bindData(int tag, Object result) {
		super.bindData(tag, result);
		// Base handling runs for every tag. The toast appears only for a praise result whose code
		// is "0".
		if (tag == NetTask.TAG_SUPPORT && result instanceof Result && "0".equals(((Result) result).getCode())) {
			toast("点赞成功");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back(), which calls forward() instead of finishing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void back() {
		forward();
	}

	@Override
	protected void next() {
		// The font-size dialog is bound to this WebView so that size changes apply to the page.
		initSettingDialog(webView);
		showSettingDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activity created this WebView itself, so it destroys it here after the base
		// teardown.
		webView.destroy();
	}

	/** index.html 调用的方法 */
	class ForJsMethods {

		@JavascriptInterface
		public void praiseArticle(String articleId, int type) {
			// The article id is recorded locally before the request. The request sends mNewsId and
			// mType, and type is not used.
			NewsPraiseManager.getInstance().add(articleId);
			new NetTask(NewsDetailActivity.this, NetTask.TAG_SUPPORT).execute(mNewsId, mType);
		}

		@JavascriptInterface
		public void praise(final String id, final String flag) {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					// Runs off the main thread. Success means a non-null result whose code is "0".
					Result result = new HttpRequestUtils().topOrStep(NewsDetailActivity.this, id, flag, tagId);
					return result != null && "0".equals(result.getCode());
				}

				@Override
				protected void onPostExecute(Boolean ok) {
					// Only successful calls with flag "1" are remembered. Ids are appended
					// comma-separated to a per-news file, for example "12" and then "12,15".
					if (ok && "1".equals(flag)) {
						String path = FileUtils.getFileUrl("praise_record", mNewsId);
						String praises = (String) FileUtils.unserializeObject(path);
						FileUtils.serializeObject(path, TextUtils.isEmpty(praises) ? id : praises + "," + id);
					}
				}
			}.execute();
		}

		@JavascriptInterface
		public void comment(final String commentId) {
			handler.post(new Runnable() {
				public void run() {
					NewsDetailActivity.this.comment(commentId);
				}
			});
		}

		/** 调查：v 为选中的选项id(逗号分隔) */
		@JavascriptInterface
		public void userSurvey(String v) {
			// An empty selection sends nothing.
			if (!TextUtils.isEmpty(v)) {
				new NetTask(NewsDetailActivity.this, NetTask.TAG_SUBMIT_SURVEY).execute(v, tagId, mNewsId);
			}
		}

		@JavascriptInterface
		public void relatedNews(String mid, String mtagid, String mChannelName) {
			// Opens the related item through DetailsDispatcher, passing this activity's
			// getActivityType() and an empty last argument.
			DetailsDispatcher.execute(NewsDetailActivity.this, mid, mChannelName, mtagid, getActivityType(), "");
		}

		@JavascriptInterface
		public void searchKeyword(String keyword) {
			startActivity(new Intent(NewsDetailActivity.this, SearchActivity.class).putExtra("keyword", keyword));
		}

		@JavascriptInterface
		public void checkBigPic(String url) {
			startActivity(new Intent(getApplicationContext(), BigImageActivity.class).putExtra("url", url));
		}

		@JavascriptInterface
		public void share(final String type) {
			handler.post(new Runnable() {
				public void run() {
					// "weibo" and "wxtimeline" map to their ShareManager constants; any other
					// value, null included, falls back to PLATFORM_WECHAT.
					NewsDetailActivity.this.share("weibo".equals(type) ? ShareManager.PLATFORM_SINA_WEIBO : "wxtimeline".equals(type) ? ShareManager.PLATFORM_WECHAT_MOMENTS : ShareManager.PLATFORM_WECHAT);
				}
			});
		}
	}
}
