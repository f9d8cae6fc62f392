/*
 * Shared base for detail pages. onCreate reads the ids from the intent and the last stored
 * timestamp, then calls onShow, where a subclass builds its views and calls doCacheLoaderTask.
 * That task shows any cached detail at once and also starts a NetTask. bindData routes the task
 * results to the abstract callbacks, and setDetail keeps detail and the comment count current. A
 * returned comment is posted in the background and the list reloaded, and forward opens a home
 * page first when the app was not already running.
 */
package com.selratra.fupin.activity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.selratra.fupin.R;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.NewsDetail;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.HtmlUtils;
import com.selratra.fupin.http.HttpRequestUtils;
import com.selratra.fupin.http.IBindData;
import com.selratra.fupin.http.NetTask;
import com.selratra.fupin.manager.NewsDetailManager;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.manager.ShareManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.EntityUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.util.Map;

/**
 * 详情页基类：读取详情参数(news_id、news_type、tagid)，加载详情(先缓存后网络)和评论，
 * 分享、评论列表、字号设置。
 */
public abstract class DetailActivity extends MActivity implements IBindData {

	/**
	 * timestamp is sent with the detail request; count is the comment count from the last parsed
	 * detail and is passed to the comment list.
	 */
	protected String mNewsId, mType, tagId, timestamp, count;

	/** 打开本页的入口(extra intent_name)：guide、condition、work、push，或null */
	protected String intentName;

	/** 解析后的详情，未取得时为null */
	protected NewsDetail detail;

	protected Context mContext;

	/** 字号档位，见HtmlUtils */
	protected int mTextSize;

	private WebView settingWebView;
	private AlertDialog settingDialog;

	private static final String[] FONT_SIZE_NAMES = new String[] { "小", "中", "大", "特大" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is already non-null while MActivity.onCreate calls the
		// subclass's getCenterView.
		mContext = this;
		super.onCreate(savedInstanceState);
		mTextSize = SettingManager.getFontSize(this);
		Intent intent = getIntent();
		mNewsId = intent.getStringExtra("news_id");
		mType = intent.getStringExtra("news_type");
		tagId = intent.getStringExtra("tagid");
		intentName = intent.getStringExtra("intent_name");
		// Stored per item under detail_ plus the id, with 0 when nothing has been stored yet.
		timestamp = PreferenceUtils.getStringPreference("detail_" + mNewsId, "0", this);
		// Called last, after MActivity.onCreate has added the center view, so onShow can look up
		// its views.
		onShow(savedInstanceState);
	}

	/** 页面视图创建后调用，子类在此初始化并调用doCacheLoaderTask() */
	public abstract void onShow(Bundle savedInstanceState);

	/** 详情数据返回：json为详情文本(失败为null)，extra为已选调查项，fromNet是否来自网络 */
	public abstract void doGetDetailResponse(String json, String extra, boolean fromNet);

	/** 为true时不再发起加载 */
	public abstract boolean isLoadingCacheNow();

	public abstract void doSubscribeResponse(String flag, Result data);

	/** 评论数据返回 */
	public abstract void getDetailCommentsFinish(String json, String praise);

	/**
	 * 加载详情：先显示缓存，再从网络获取(带上次的timestamp)
	 */
	public void doCacheLoaderTask() {
		if (isLoadingCacheNow()) {
			return;
		}
		NewsDetailManager manager = NewsDetailManager.getInstance();
		String cached = manager.getNewsDetailJsonByFile(mNewsId);
		// Cached text is reported with fromNet false, so subclasses can receive
		// doGetDetailResponse twice: once from cache, once from the network.
		if (!TextUtils.isEmpty(cached)) {
			setDetail(cached);
			doGetDetailResponse(cached, manager.getSelectedSurveyId(mNewsId), false);
		}
		// The network request starts whether or not the cache had data; its result arrives in
		// bindData.
		new NetTask(this, NetTask.TAG_GET_NEWS_DETAIL).execute(mNewsId, mType, timestamp, tagId, "",
				getActivityType());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindData(int tag, Object result) {
		switch (tag) {
		case NetTask.TAG_GET_NEWS_DETAIL:
			// Any non-Map result counts as failure and is reported as null with fromNet false,
			// leaving detail unchanged.
			if (result instanceof Map) {
				Map<String, String> map = (Map<String, String>) result;
				String json = map.get("detail_json");
				setDetail(json);
				doGetDetailResponse(json, map.get("suvery_choices"), true);
			} else {
				doGetDetailResponse(null, null, false);
			}
			break;
		case NetTask.TAG_GET_DETAIL_COMMENTS:
			// A non-Map comments result is dropped without a callback.
			if (result instanceof Map) {
				Map<String, String> map = (Map<String, String>) result;
				getDetailCommentsFinish(map.get("comments_json"), map.get("praise"));
			}
			break;
		case NetTask.TAG_SUBSCRIBE:
			// flag is always null here, and a value that is not a Result is passed on as null.
			doSubscribeResponse(null, result instanceof Result ? (Result) result : null);
			break;
		default:
			break;
		}
	}

	/** 能解析出详情时更新detail和评论数，否则保留原来的 */
	private void setDetail(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		// Parse failures are swallowed, so an unparsable reply keeps the previous detail and
		// count.
		try {
			NewsDetail newsDetail = NewsDetailManager.getInstance().getNewsDetailObj(json);
			if (newsDetail != null) {
				detail = newsDetail;
				count = EntityUtils.getCommentCount(detail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写评论返回(请求10001，结果1001)：新闻评论经 HttpRequestUtils.updateComment 提交，成功后刷新评论。
	 * WorkDetailActivity 自己经工作接口提交，不在此处。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the comment editor's send result is handled; cancels and other request codes return
		// early.
		if (requestCode != CommentsAct.COMMENT_EDIT_REQUEST_CODE || resultCode != CommentsAct.COMMENT_EDIT_RESPONSE_CODE || this instanceof WorkDetailActivity) {
			return;
		}
		// The network call runs off the main thread. A Result with code 0 counts as success, and a
		// null Result counts as failure.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				Result result = new HttpRequestUtils().updateComment(DetailActivity.this,
						data.getStringExtra("comment_id"), data.getStringExtra("content"), data.getStringExtra("tagid"));
				return result != null && "0".equals(result.getCode());
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				toast(getString(ok ? R.string.edit_comment_text : R.string.submit_fail));
				if (ok) {
					// The reload uses the news id and tagid, and its result comes back through the
					// comments case in bindData.
					new NetTask(DetailActivity.this, NetTask.TAG_GET_DETAIL_COMMENTS).execute(mNewsId, tagId);
				}
			}
		}.execute();
	}

	/** 子类在此处理网页回退等，基类不关闭页面 */
	@Override
	protected void back() {
	}

	@Override
	protected void next() {
	}

	/** 关闭页面；从封面或推送打开(intent_name)且应用未在运行时，先打开首页 */
	protected void forward() {
		// Applies only when the app was not already running and an entry point is known; otherwise
		// the page simply closes.
		if (!App.getInstance().isAppRunning() && intentName != null) {
			// push chooses by user role. For example, intent_name push with a worker user opens
			// WorkActivity, and with any other user ConditionActivity; an unknown name opens
			// nothing.
			Class<?> home = "guide".equals(intentName) ? GuidePageActivity.class
					: "work".equals(intentName) || ("push".equals(intentName) && UserManager.isWorker()) ? WorkActivity.class
					: "condition".equals(intentName) || "push".equals(intentName) ? ConditionActivity.class : null;
			if (home != null) {
				startActivity(new Intent(this, home));
			}
		}
		finish();
		overridePendingTransition(R.anim.unhold, R.anim.unfade);
	}

	/** 选择分享平台 */
	protected void share() {
		new AlertDialog.Builder(this).setTitle("分享到")
				.setItems(ShareManager.SHARE_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(which);
					}
				}).show();
	}

	/** 分享到平台(ShareManager.PLATFORM_*) */
	protected void share(int platform) {
		// Nothing happens until a detail has been parsed.
		if (detail != null) {
			new ShareManager(this).doShare(platform, detail);
		}
	}

	/** 打开评论列表 */
	protected void jumpToCommentAct(String newsId) {
		Intent intent = new Intent(this, CommentsAct.class);
		intent.putExtra(CommentsAct.NEWS_ID, newsId);
		// The title is added only when the detail and its article exist; count may still be null
		// if no detail was parsed.
		if (detail != null && detail.getArticle() != null) {
			intent.putExtra(CommentsAct.NEWS_TITLE, detail.getArticle().getTitle());
		}
		intent.putExtra(CommentsAct.NEWS_TAGID, tagId);
		intent.putExtra(CommentsAct.NEWS_COMMENT_COUNT, count);
		startActivity(intent);
		overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
	}

	/** 字号设置框，选择后作用到webView */
	protected void initSettingDialog(WebView webView) {
		// Only stores the view; showSettingDialog applies the chosen size to it later.
		settingWebView = webView;
	}

	protected void showSettingDialog() {
		// Prevents stacking a second dialog while one is visible.
		if (settingDialog != null && settingDialog.isShowing()) {
			return;
		}
		settingDialog = new AlertDialog.Builder(this).setTitle("字体大小")
				.setSingleChoiceItems(FONT_SIZE_NAMES, mTextSize, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SettingManager.setFontSize(which);
						mTextSize = which;
						HtmlUtils.setTextSize(settingWebView, which);
						dialog.dismiss();
					}
				}).create();
		settingDialog.show();
	}
}
