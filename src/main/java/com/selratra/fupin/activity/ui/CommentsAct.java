/*
 * Shows a news item's comments in a pull-to-refresh WebView that renders a bundled HTML page,
 * switching between newest and hottest order. Requests go out through NetTask and come back in
 * bindData, which either reloads the page and renders a fresh list or appends a page of comments
 * through a JavaScript call. The page calls back into Java through the jsObj bridge to edit,
 * praise or load more comments. mCurrentTab (0 for new, 1 for hot) decides which request tag every
 * refresh and load-more uses. Edits go out through CommentEditActivity and are uploaded in
 * onActivityResult.
 */
package com.selratra.fupin.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.widget.pulltorefreshwebview.PullToRefreshLayout;
import com.selratra.fupin.activity.widget.pulltorefreshwebview.PullableWebView;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.http.HttpRequestUtils;
import com.selratra.fupin.http.IBindData;
import com.selratra.fupin.http.NetTask;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsAct extends MActivity implements IBindData,View.OnClickListener {
	/**
	 * Name under which ForJsMethods is exposed to the page's JavaScript, so page scripts reach it
	 * as jsObj.comment(...), jsObj.praise(...) and jsObj.loadMore(...).
	 */
	private static final String jsObj = "jsObj";
	private PullToRefreshLayout layout;
	private PullableWebView webView;
	private TextView tvTitle,tvTime;
	private TextView mNewView,mHotView;
	private TextView tvEmptyTxt;
	private LinearLayout mArrowNewView,mArrowHotView;
	private RelativeLayout editLayout;
	
	private GestureDetector gestureDetector;
	
	public final static String NEWS_TITLE="news_title";
	public final static String NEWS_ID="news_id";
	public final static String NEWS_TIME="news_time";
	
	public final static String NEWS_TAGID="tagid";
	public final static String NEWS_COMMENT_COUNT="comment_count";
	
	public static final int COMMENT_EDIT_REQUEST_CODE=10001;
	public static final int COMMENT_EDIT_RESPONSE_CODE=1001;
	
	String newsId="";
	String title="";
	String time="";
	
	String tagid="";
	String commentCount="";
	
	/**
	 * Horizontal pixel distance between the two tab arrows, set in init; moveTab slides an arrow
	 * by plus or minus this amount.
	 */
	private int dimens;
	
	/**
	 * 0 selects the newest-comments request tag and 1 the hot-comments tag, for tab clicks,
	 * pull-to-refresh and bridge load-more alike.
	 */
	private int mCurrentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNextBtn();
		hideTopLayout();
		getIntentData();
		init();
		// The first load always uses the newest tab with an empty last id, so bindData takes the
		// refresh path.
		doGetCommentsListRequest(newsId,NetTask.TAG_GET_NEW_COMMENTS_LIST,"",tagid);
	}

	@Override
	public void bindData(int tag, Object object) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> map=(HashMap<String, String>) object;
		String maxid=map.get("maxid");
		String jsonStr=map.get("jsonstr");
		String praise=map.get("praise");

		JSONObject obj = new JSONObject();
		
		try {
			if(TextUtils.isEmpty(praise))obj.put("praise","");
			else obj.put("praise", praise);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(maxid)){
			showRefreshData(tag,jsonStr,obj.toString());
		}else{
			showLoadMoreData(tag,jsonStr,obj.toString());
		}
	}
	
	/**
	 * An empty body shows the empty-state text and still ends the refresh spinner, so the pull
	 * gesture never stays stuck.
	 */
	private void showRefreshData(int tag,final String jsonStr,final String praises){
		if(!TextUtils.isEmpty(jsonStr)){
			tvEmptyTxt.setVisibility(View.GONE);
			layout.refreshFinish(0);
			
			// The comment page is reloaded on every refresh. The client set just below runs the
			// render call in onPageFinished, because the render functions exist only after the
			// page has loaded.
			webView.loadUrl("file:///android_asset/new_detail/comment.html");
			switch (tag) {
			case NetTask.TAG_GET_NEW_COMMENTS_LIST:
				webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// jsonStr, praises and commentCount are pasted straight into the script
						// text, so each must already be a valid JavaScript literal. getIntentData
						// normalises commentCount to digits for this reason. The false flag asks
						// for replace rather than append.
						webView.loadUrl("javascript:renderNewCommentsHtml("+jsonStr+",false,"+praises+","+commentCount+")");
					}
				});
				break;

			case NetTask.TAG_GET_HOT_COMMENTS_LIST:
				webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						webView.loadUrl("javascript:renderHotCommentsHtml("+jsonStr+",false,"+praises+","+commentCount+")");
					}
				});
				break;
			}
		}else{
			tvEmptyTxt.setVisibility(View.VISIBLE);
			layout.refreshFinish(0);
		}
	}
	
	/**
	 * Appends to the page already loaded, using the same render functions with true. The scroll
	 * and loadmoreFinish calls run even when the body is empty, so the load-more spinner always
	 * ends.
	 */
	private void showLoadMoreData(int tag, final String jsonStr,final String praises){
		if(!TextUtils.isEmpty(jsonStr)){
			switch (tag) {
			case NetTask.TAG_GET_NEW_COMMENTS_LIST:
				webView.loadUrl("javascript:renderNewCommentsHtml("+jsonStr+",true,"+praises+","+commentCount+")");
				break;

			case NetTask.TAG_GET_HOT_COMMENTS_LIST:
				webView.loadUrl("javascript:renderHotCommentsHtml("+jsonStr+",true,"+praises+","+commentCount+")");
				break;
			}
		}
		webView.scrollToPx();
		layout.loadmoreFinish(0);
	}

	@Override
	protected void back() {
		this.finish();
		// Must follow finish() so that the given enter and exit animations replace the default
		// transition.
		overridePendingTransition(R.anim.unhold, R.anim.unfade);
	}
	
	@Override
	protected void next() {

	}

	@SuppressLint("NewApi")
	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.comment_list_act, null);
		tvTitle=(TextView)centerView.findViewById(R.id.comment_list_act_title);
		tvTime=(TextView)centerView.findViewById(R.id.comment_list_act_time);
		webView=(PullableWebView)centerView.findViewById(R.id.comment_list_act_webview);
		layout=(PullToRefreshLayout)centerView.findViewById(R.id.comment_list_act_pull_layout);
		mNewView=(TextView)centerView.findViewById(R.id.comment_list_act_new_sort);
		mHotView=(TextView)centerView.findViewById(R.id.comment_list_act_hot_sort);
		
		tvEmptyTxt=(TextView)centerView.findViewById(R.id.comment_list_act_empty);
		
		mArrowNewView=(LinearLayout)centerView.findViewById(R.id.comment_list_act_arrow_1);
		mArrowHotView=(LinearLayout)centerView.findViewById(R.id.comment_list_act_arrow_2);
		mNewView.setOnClickListener(this);
		mHotView.setOnClickListener(this);
		
		// The WebView is configured here, while the view is inflated, so the bridge is in place
		// before the first page load.
		initWebView();
		return centerView;
	}

	@SuppressLint("NewApi")
	@Override
	protected View getBottomView() {
		View bottomView = inflater.inflate(R.layout.comment_list_bottom, null);
				
		editLayout=(RelativeLayout)bottomView.findViewById(R.id.comment_list_comment_edit_layout);
		// Tapping the bottom bar opens the editor for the news item itself; see onClick.
		editLayout.setOnClickListener(this);
		
		return bottomView;
	}
	
	private void getIntentData(){
		newsId=getIntent().getStringExtra(NEWS_ID);
		title=getIntent().getStringExtra(NEWS_TITLE);
		time=getIntent().getStringExtra(NEWS_TIME);
		
		tagid=getIntent().getStringExtra(NEWS_TAGID);
		commentCount=getIntent().getStringExtra(NEWS_COMMENT_COUNT);
		
		// Normalises the count to a plain integer string so it can go into the JavaScript render
		// call. For example " 42 " becomes "42", while null, empty or "abc" becomes "0".
		if(CheckUtils.isEmptyStr(commentCount)){
			commentCount="0";
		}else{
			try{
				commentCount=String.valueOf(Long.parseLong(commentCount.trim()));
			}catch(NumberFormatException e){
				commentCount="0";
			}
		}
		
		if(CheckUtils.isNoEmptyStr(title)){
			// Every <br> in the title becomes a line break, and the curly-quote entities become
			// the quote characters themselves.
			while (title.contains("<br>")) {
				title = title.replaceAll("<br>", "\n");
			}
			title = title.replaceAll("&ldquo;", "“");
			title = title.replaceAll("&rdquo;", "”");
		}
		
		tvTitle.setText(title);
		if(!TextUtils.isEmpty(time)){
			try{
				tvTime.setVisibility(View.VISIBLE);
				// The extra is taken as milliseconds and passed on in seconds; for example "90000"
				// is passed as 90. A non-numeric value is logged, and the time view stays visible.
				tvTime.setText(TimeUtils.getFormatNumTime(Long.parseLong(time)/1000));
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			tvTime.setVisibility(View.GONE);
		}
	}
	
	private void init(){
		int dimen1=getResources().getDimensionPixelSize(R.dimen.comment_list_text_arrow1_distance);
		int dimen2=getResources().getDimensionPixelSize(R.dimen.comment_list_text_arrow2_distance);
		// dimens is the gap between the two arrow offsets, for example 180 - 60 = 120 px.
		dimens=dimen2-dimen1;
		
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			/**
			 * 根据手势的滑动距离与角度来判断执行哪个操作
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Goes back only on a mostly horizontal fling to the right of more than 100 px.
				// For example, from (50,200) to (200,230) gives xDistance -150 and yDistance 30,
				// so back() runs. Leftward or mostly vertical flings return false and let the
				// touch pass on.
				if ( e1 != null && e2 != null ){  
		            int yDistance = (int) Math.abs( e1.getY() - e2.getY() );  
		            int xDistance = (int) ( e1.getX() - e2.getX() );  
		            int xDistanceABS = Math.abs(xDistance);  
		            if ( xDistance < -100 && ( xDistanceABS > yDistance ) ) {  
		            	back();
		            	return true;  
		            }  
				}
				return false;
			}
		}
		);

		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the refresh layout is fed to the detector, and its result decides
				// whether the layout consumes the event.
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always sends an empty last id, so the reply takes the refresh path in
				// bindData for the current tab.
				if(mCurrentTab==0){
					doGetCommentsListRequest(newsId,NetTask.TAG_GET_NEW_COMMENTS_LIST,"",tagid);
				}else{
					doGetCommentsListRequest(newsId,NetTask.TAG_GET_HOT_COMMENTS_LIST,"",tagid);
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if(DeviceParameter.isNetworkConnected()){
					// Load-more is started by running a page script rather than by a direct
					// request. The last comment id for the request comes back through the bridge's
					// loadMore. When offline, the spinner is ended here, since no request will
					// follow.
					webView.loadUrl("javascript:getNewConmentId()");
				}else{
					Toast.makeText(CommentsAct.this, R.string.error_network_message, Toast.LENGTH_SHORT).show();
					layout.loadmoreFinish(0);
				}
			}
		});
	}

	
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView(){
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		
		if(DeviceParameter.isNetworkConnected()){
			// With no network, the cache is preferred so that pages loaded before can still show.
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        
		webView.addJavascriptInterface(new ForJsMethods(), jsObj);
	}

	/**
	 * Its methods are invoked from JavaScript, not from the UI thread, and work against the
	 * activity's fields such as tagid, newsId and mCurrentTab.
	 */
	class ForJsMethods {
		@JavascriptInterface
		public void comment(final String id){
			startActivityForResult(new Intent(getApplicationContext(), CommentEditActivity.class).putExtra("comment_id", id).putExtra("tagid", tagid),COMMENT_EDIT_REQUEST_CODE);
		}
		@JavascriptInterface
		public void praise(final String id,final String flag){
			new AsyncTask<Void, Void, Boolean>(){
				@Override
				protected Boolean doInBackground(Void... params) {
					Result result=new HttpRequestUtils().topOrStep(CommentsAct.this,id, flag,tagid);
					// A response counts as success only when it is non-null and its code is "0".
					return (result!=null && result.getCode().equals("0"))?true:false;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if(flag.equals("0") && result){

					}else{
						// After a successful praise with flag "1", the id is appended to a
						// comma-separated list kept in a file per news item. For example, a stored
						// "12" plus id 15 becomes "12,15"; with no stored value the id alone is
						// saved.
						if(flag.equals("1") && result ){

							String filePath=FileUtils.getFileUrl("praise_record", newsId);
							String praises=(String) FileUtils.unserializeObject(filePath);
							if(TextUtils.isEmpty(praises)){
								FileUtils.serializeObject(filePath, id);
							}else{
								FileUtils.serializeObject(filePath, new StringBuffer(praises).append(",").append(id).toString());
							}
						}
					}
				}

			}.execute();
		}
		@JavascriptInterface
		public void loadMore(final  String id){
			if(mCurrentTab==0){
				doGetCommentsListRequest(newsId,NetTask.TAG_GET_NEW_COMMENTS_LIST,id,tagid);
			}else{
				doGetCommentsListRequest(newsId,NetTask.TAG_GET_HOT_COMMENTS_LIST,id,tagid);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.comment_list_act_new_sort:
			// The arrow is moved and the list reloaded only when the tab actually changes; tapping
			// the active tab just recolours the labels.
			if(mCurrentTab!=0){
				moveTab(v,false);
				doGetCommentsListRequest(newsId,NetTask.TAG_GET_NEW_COMMENTS_LIST,"",tagid);
			}
			mCurrentTab=0;
			
			mNewView.setTextColor(getResources().getColor(R.color.comment_list_text_color));
			mHotView.setTextColor(getResources().getColor(R.color.comment_list_text_color_normal));
			
			break;
		case R.id.comment_list_act_hot_sort:
			if(mCurrentTab!=1){
				moveTab(v,true);
				doGetCommentsListRequest(newsId,NetTask.TAG_GET_HOT_COMMENTS_LIST,"",tagid);
			}
			mCurrentTab=1;
			mHotView.setTextColor(getResources().getColor(R.color.comment_list_text_color));
			mNewView.setTextColor(getResources().getColor(R.color.comment_list_text_color_normal));
			break;
		case R.id.comment_list_comment_edit_layout:
			// Disabled so that repeated taps cannot open several editors; onActivityResult enables
			// it again whatever the result.
			editLayout.setEnabled(false);
			startActivityForResult(new Intent(getApplicationContext(), CommentEditActivity.class).putExtra("comment_id", newsId).putExtra("tagid", tagid), COMMENT_EDIT_REQUEST_CODE);
			break;
		}
		
	}
	
	private void moveTab(View view,boolean order){
		int distance;
		if(order)distance=dimens;
		else distance=-dimens;
		TranslateAnimation animation=new TranslateAnimation(0, distance, 0, 0);
		animation.setFillEnabled(true);
		animation.setDuration(200);
		// The translation is not kept after it ends. Instead onAnimationEnd hides the moved arrow
		// and shows the other one, so the arrow appears to have landed under the new tab.
		animation.setFillAfter(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(order){
					mArrowNewView.setVisibility(View.INVISIBLE);
					mArrowHotView.setVisibility(View.VISIBLE);
				}else{
					mArrowNewView.setVisibility(View.VISIBLE);
					mArrowHotView.setVisibility(View.INVISIBLE);
				}
			}
		});
		if(order)mArrowNewView.startAnimation(animation);
		else mArrowHotView.startAnimation(animation);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		editLayout.setEnabled(true);
		// Uploads only when the editor returned COMMENT_EDIT_RESPONSE_CODE; any other result just
		// enables the bar again.
		if(requestCode==COMMENT_EDIT_REQUEST_CODE && resultCode==COMMENT_EDIT_RESPONSE_CODE){
			upLoadCommentContent(data.getStringExtra("comment_id"),data.getStringExtra("content"),data.getStringExtra("tagid"));
		}
	}
	
	private void doGetCommentsListRequest(final String newsId,int tag,final String lastId,final String tagid){
		// On a failed network check, only a refresh (empty last id) ends its spinner here.
		if(DeviceParameter.checkNetwork(this)){
			new NetTask(CommentsAct.this, tag).execute(newsId,lastId,tagid);
		}else{
			Toast.makeText(CommentsAct.this, R.string.error_network_message, Toast.LENGTH_SHORT).show();
			if(CheckUtils.isEmptyStr(lastId)){
				layout.refreshFinish(0);
			}
		}
	}
	
	private void upLoadCommentContent(final String commentId,final String content,final String tagid){
		new AsyncTask<Boolean, Boolean, Boolean>(){
			@Override
			protected Boolean doInBackground(Boolean... params) {
				Result result=new HttpRequestUtils().updateComment(CommentsAct.this,commentId,content,tagid);
				// The toast depends only on the server code being "0"; the comment list is not
				// reloaded after an edit.
				return (result!=null && result.getCode().equals("0"))?true:false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					toast(getString(R.string.edit_comment_text));
				}else{
					toast(getString(R.string.submit_fail));
				}
			}
			
		}.execute();
	}
}
