package com.selratra.fupin.activity.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.entry.Article;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.utils.IntentUtils;

/**
 * 新闻详情(extra news_id、news_type、tagid)：先显示缓存再取网络，显示标题和摘要。
 * 网页排版、评论、点赞等随新闻详情功能补齐
 */
public class NewsDetailActivity extends DetailActivity {

	private TextView titleView;
	private TextView summaryView;

	@Override
	public void onShow(Bundle savedInstanceState) {
		setTitle(R.string.app_name);
		hideNextBtn();
		doCacheLoaderTask();
	}

	@Override
	protected View getCenterView() {
		ScrollView scrollView = new ScrollView(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		titleView = new TextView(this);
		titleView.setTextSize(20);
		layout.addView(titleView);
		summaryView = new TextView(this);
		summaryView.setPadding(0, 20, 0, 0);
		layout.addView(summaryView);
		scrollView.addView(layout);
		return scrollView;
	}

	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void doGetDetailResponse(String json, String extra, boolean fromNet) {
		if (detail != null && detail.getArticle() != null) {
			Article article = detail.getArticle();
			titleView.setText(article.getTitle());
			summaryView.setText(article.getSummary());
		} else if (TextUtils.isEmpty(json)) {
			IntentUtils.displayMsg(R.string.error_data_message, this);
		}
	}

	@Override
	public boolean isLoadingCacheNow() {
		return false;
	}

	@Override
	public void doSubscribeResponse(String flag, Result data) {
	}

	@Override
	public void getDetailCommentsFinish(String json, String praise) {
	}

	@Override
	protected void back() {
		forward();
	}
}
