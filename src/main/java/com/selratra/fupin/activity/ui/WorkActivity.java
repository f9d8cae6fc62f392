/*
 * Home work screen: it fills a news list from a locally saved copy first, then replaces it with a
 * network fetch whose result is saved back for the next start. Pulling the scroll view down runs
 * the network fetch again. A grid of four shortcuts opens other screens. A drop-down picks a
 * search category stored in searchId, which is sent with the typed query to WorkSearchActivity.
 * Every resume asks the server whether to show the red message dot. initViews must run before
 * either load, because both load callbacks write into listAdapter.
 */
package com.selratra.fupin.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshBase;
import com.selratra.fupin.pulltorefresh.library_no_automatic_loading.PullToRefreshScrollView;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.MySpinnerAdapter;
import com.selratra.fupin.activity.adapter.WorkNewsListAdapter;
import com.selratra.fupin.activity.adapter.WorkSpaceAdapter;
import com.selratra.fupin.activity.widget.MyGridView;
import com.selratra.fupin.activity.widget.MyListView;
import com.selratra.fupin.activity.widget.SpinnerPopWindow;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.WorkListEntry;
import com.selratra.fupin.http.FileCallBack;
import com.selratra.fupin.http.NetCallBack;
import com.selratra.fupin.manager.WorkManager;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.MLog;

import java.util.ArrayList;

public class WorkActivity extends LeftActivity implements View.OnClickListener {
	
	private PullToRefreshScrollView pull_refresh_scrollview;
	private MyListView workListView;
	private MyGridView workSpace;
	private LinearLayout searchType;
	
	private TextView location,message,searchTypeText;
	private ImageView searchTypeImg;
	private Button searchBtn;
	private EditText searchInput;
	
	private MySpinnerAdapter spinnerAdapter;
	private WorkSpaceAdapter adapter;
	private WorkNewsListAdapter listAdapter;
	
	private SpinnerPopWindow popWindow = null ;
	/**
	 * Search category code from "1" to "5"; the default "1" matches the first drop-down entry, and
	 * the value is sent as the "searchId" extra when searching.
	 */
	private String searchId = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views and adapters must exist before the loads start. The cached list is requested
		// before the web list, so saved data can show while the network request is still pending.
		initViews();
		getDataByFile();
		getDataByWeb();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only at creation, so the message icon is re-checked each time
		// the user comes back to this screen.
		checkRedDot();
	}
	
	private void initViews() {
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		
		location       			= (TextView) findViewById(R.id.top_location);
		message        			= (TextView) findViewById(R.id.top_msg);
		workListView   			= (MyListView) findViewById(R.id.work_newslist);
		
		searchType   			= (LinearLayout) findViewById(R.id.work_search_type);
		searchTypeText        	= (TextView) findViewById(R.id.work_search_type_text);
		searchTypeImg       	= (ImageView) findViewById(R.id.work_search_type_img);
		workSpace      			= ( MyGridView ) findViewById(R.id.work_workspace);
	
		searchBtn      			= (Button) findViewById(R.id.work_searchbtn);
		searchInput    			= (EditText) findViewById(R.id.work_search_input);
		
		// Grid labels come from a string array; the click listener below maps grid positions 0 to
		// 3 to their screens, so the array order must match.
		adapter = new WorkSpaceAdapter();
		adapter.setItems(getResources().getStringArray(R.array.work_workspace_item));
		workSpace.setAdapter(adapter);
		
		location.setVisibility(View.INVISIBLE);
		
		// Created here at start-up, so showPopWindow normally finds it already built; its null
		// check only covers a window that was never created.
		initPopWindow();
		
		setListener();
		
		listAdapter = new WorkNewsListAdapter(this);
		workListView.setAdapter(listAdapter);
	}
	
	private void setListener(){
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getDataByWeb();
			}
		});
		
		searchType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Padding is set again after the background changes, because a new background
				// drawable can replace the view's padding.
				searchType.setBackgroundResource(R.color.main_color);
				searchType.setPadding(DeviceParameter.dip2px(App.getInstance(), 10),
						DeviceParameter.dip2px(App.getInstance(), 5), 0,
						DeviceParameter.dip2px(App.getInstance(), 5));
				
				// Flips the arrow 0 to -180 degrees about its centre in 100 ms. setFillAfter keeps
				// it flipped until the dismiss listener rotates it back.
				RotateAnimation animation =new RotateAnimation(	0, -180,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(100);
				animation.setFillAfter(true);
				searchTypeImg.setAnimation(animation);
				animation.start();
				
				showPopWindow();
			}
		});
		
		//WorkSpace的点击事件
		workSpace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// Any position above 3 leaves intent null, so the tap starts nothing.
				switch(position){
				case 0://更新扶贫日志
					intent = new Intent(WorkActivity.this,WorkLogActivity.class);
					break;
					
				case 1://更新帮扶工作
					intent = new Intent(WorkActivity.this,AllTaskActivity.class);
					break;
					
				case 2://编辑贫困档案
					intent = new Intent(WorkActivity.this,FupinListActivity.class);
					break;
					
				case 3://查看通知
					intent = new Intent(WorkActivity.this,AllNoticeActivity.class);
					break;
				}
				
				if(intent != null) {
					startActivity(intent);
				}
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The trimmed text may be empty; it is still sent, together with the category
				// currently selected.
				String param = searchInput.getText().toString().trim();
				Intent intent = new Intent(WorkActivity.this, WorkSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("searchId", searchId);
				bundle.putString("param", param);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(WorkActivity.this,AllMessageActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getCenterView() {
		return R.layout.activity_work;
	}
	
	public void initRedDot(){
		
	}
	
	public void getDataByFile(){
		WorkManager.getInstance().getWorkListByFile(new FileCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				// The manager hands back an untyped object that is cast to a list of entries; on
				// failure the adapter keeps whatever it already holds.
				ArrayList<WorkListEntry> workList = (ArrayList<WorkListEntry>) object;
				listAdapter.setList(workList);
			}
			
			@Override
			public void onFailure() {
			}
		});
	}
	
	public void getDataByWeb(){
		try {
			WorkManager.getInstance().getWorkListByWeb(new NetCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(int tag, Object object, Result r) {
					// Each callback ends the refresh first so the pull header stops spinning. A
					// successful list is also saved, which is what getDataByFile reads on the next
					// start.
					pull_refresh_scrollview.onRefreshComplete();
					ArrayList<WorkListEntry> workList = (ArrayList<WorkListEntry>) object;
					listAdapter.setList(workList);
					WorkManager.getInstance().saveWorkList(workList);
				}
				
				@Override
				public void onFailure(int tag, Throwable t, Result r) {
					pull_refresh_scrollview.onRefreshComplete();
					IntentUtils.displayMsg(R.string.no_data_notify_text, App.getInstance());
				}
				
				@Override
				public void onNetworkUnavailable(int tag) {
					pull_refresh_scrollview.onRefreshComplete();
					IntentUtils.displayMsg(R.string.no_net_tip, App.getInstance());
				}
			});
		} catch (Exception e) {
			// Only an exception thrown while the request is being issued is caught here; it is
			// printed and nothing else happens.
			e.printStackTrace();
		}
	}
	
	public void checkRedDot(){
		WorkManager.getInstance().isShowMessageRedDot(new NetCallBack() {

			@Override
			public void onSuccess(int tag, Object object, Result r) {
				// Only the exact string "1" selects the red icon; any other value, including null,
				// selects the plain icon. On failure or with no network the icon is left as it
				// was.
				String show_red=(String) object;
				if("1".equals(show_red)){
					message.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getResources().getDrawable(R.drawable.title_redmsg), null, null, null);
				}else{
					message.setCompoundDrawablesWithIntrinsicBounds(App.getInstance().getResources().getDrawable(R.drawable.title_msg), null, null, null);
				}
				
				MLog.e("showMessage" + show_red);
			}

			@Override
			public void onFailure(int tag, Throwable t, Result r) {
			}

			@Override
			public void onNetworkUnavailable(int tag) {
			}
		});
	}
	
	public void showPopWindow(){
		if (null == popWindow ) {
			initPopWindow();
		}
		// Toggles the window: a second tap on the selector while it is open closes it instead of
		// opening it again.
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		}else {
			popWindow.showAsDropDown(searchType);
		}
	}
	
	public void initPopWindow(){
		popWindow = new SpinnerPopWindow(this,
		new SpinnerPopWindow.ItemClickCallBack(){
			@Override
			public void callBack(String text,int position) {
				// 选中位置对应的搜索类型编号
				switch(position){
				case 0:
					searchId = "1";
					break;
					
				case 1:
					searchId = "2";
					break;
					
				case 2:
					searchId = "3";
					break;
					
				case 3:
					searchId = "4";
					break;
					
				case 4:
					searchId = "5";
					break;
				}
				searchTypeText.setText(text);
				popWindow.dismiss();
			}
		});
		
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The selector stays disabled for 100 ms after the window closes, so a tap landing
				// on it during dismissal does not reopen it at once. The delayed task then
				// restores the normal background and padding and rotates the arrow from -180 back
				// to 0.
				searchType.setEnabled(false);
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						searchType.setEnabled(true);
						searchType.setBackgroundResource(R.drawable.spinner_bg);
						searchType.setPadding(DeviceParameter.dip2px(App.getInstance(), 10),DeviceParameter.dip2px(App.getInstance(), 5),0,DeviceParameter.dip2px(App.getInstance(), 5));

						RotateAnimation animation =new RotateAnimation(-180, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
						animation.setDuration(100);
						animation.setFillAfter(true);
						searchTypeImg.setAnimation(animation);
						animation.start();
					}
				}, 100);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press closes the drop-down before normal handling continues; for example, Back
		// closes it and is then still handled by the parent.
		if(popWindow!=null) popWindow.dismiss();
		return super.onKeyDown(keyCode, event);
	}
}
