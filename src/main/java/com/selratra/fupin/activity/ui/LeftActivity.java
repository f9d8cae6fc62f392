/*
 * Acts as the abstract base for the app's main screens. It inflates a shared shell layout, places
 * the subclass's center layout (from getCenterView) inside it, and wires the top title, bottom tab
 * bar, login and avatar area, and push toggle. onCreate runs one-time startup work (push
 * registration, update check, image copy, cover fetch) behind an App flag, then refreshes login
 * state through a web call whose listener saves or clears the user. Subclasses are told apart with
 * instanceof to pick their checked tab and their BACK behaviour. A second BACK press within two
 * seconds ends the whole process.
 */
package com.selratra.fupin.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.fupin.R;
import com.selratra.fupin.action.file.SaveTopChannelByFile;
import com.selratra.fupin.action.web.GetTopChannelByWeb;
import com.selratra.fupin.action.web.PostLoginByWeb;
import com.selratra.fupin.activity.controller.CoverWebController;
import com.selratra.fupin.activity.controller.PaperHistoryWebController;
import com.selratra.fupin.activity.mypub.MyActivityManager;
import com.selratra.fupin.activity.widget.MenuView;
import com.selratra.fupin.activity.widget.RoundImageView;
import com.selratra.fupin.activity.widget.SeekView;
import com.selratra.fupin.base.App;
import com.selratra.fupin.controller.ActionController;
import com.selratra.fupin.controller.IResultListener;
import com.selratra.fupin.entry.CollectionItem;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.entry.User;
import com.selratra.fupin.http.HttpRequestUtils;
import com.selratra.fupin.manager.PeopleUpdateManager;
import com.selratra.fupin.manager.PushSettingManager;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.manager.TopChannelManager;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.PreferenceUtils;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LeftActivity extends BaseActivity implements View.OnClickListener{
	protected MenuView menuView;
	private MenuView.ClickActionListener actionListener;
	
	private LinearLayout center_layout;
	protected ViewGroup.LayoutParams layoutParams;
	
	protected HttpRequestUtils httpRequest;
	protected TextView tvTitle;
	
	protected TopChannel channel;
	
	protected TextView mLoginView;
	protected RoundImageView mAvatarView;

	
	private CoverWebController coverController; 
	
	//退出
	private long exitTime= 0;
	/**
	 * Double-press window in milliseconds. Because exitTime starts at 0, the first BACK press
	 * always exceeds the window and only shows the toast.
	 */
	private long APP_EXIT_TIMER= 2000;
	MyActivityManager exitManager;
	/**
	 * Handle returned by exitManager.addActivity, which onDestroy passes to App.removeActivity to
	 * unregister this screen.
	 */
	private WeakReference<Activity> reference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_left);
	    center_layout = (LinearLayout) findViewById(R.id.center_layout);
		// A value of 0 means the subclass has no center content, so nothing is inflated and
		// layoutParams stays null.
		int centerRes = getCenterView();
		if (centerRes != 0) {
			// The view is inflated without a parent, so the MATCH_PARENT params given to addView
			// decide how it fills center_layout.
			View view = LayoutInflater.from(this).inflate(centerRes, null);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			center_layout.addView(view,layoutParams);
		}
		
        // The title and bottom bar are looked up in layout_left, so these calls must come after
        // setContentView.
        initTopTitleView();
        
        initBottomView();
        
		// Assigns the inherited seekView field; onResume calls initSeekView on it every time the
		// screen returns.
		seekView = (SeekView) findViewById(R.id.seekView);
		
		
		httpRequest = new HttpRequestUtils();
		
		// First launch initialization
		if(App.getInstance().isFirstToast()) {
			UserManager.setFirstInstall(getApplicationContext());
			App.getInstance().setAppRunning(true);
			// Init XG
			initPush();
			PeopleUpdateManager.getInstance().checkUpdate(this);
			
			ImageUtils.copyImageToSdcard(this);
			getCoverData();
			App.getInstance().setFirstToast(false);
		}
		// Runs on every creation; getLoginStatus itself skips the web call once App has marked the
		// login status as read.
		getLoginStatus();
		exitManager = MyActivityManager.getInstance();
		reference = exitManager.addActivity(this);
		
	}
	
	/** 启动信鸽推送*/
    private void initPush(){
    	// Registers only when the stored setting enables push. Exceptions from enableXGPro are
    	// swallowed so that registerPush still runs.
    	if(SettingManager.getPushEnabled(this)) {
    		try {
    			XGPro.enableXGPro(this, true);
			} catch (Exception e) {
			}
    		XGPushManager.registerPush(this);    		
    	}
	}
	
	/** 引导页**/
	private void getCoverData() {
		// Created lazily and reused, so repeated calls share one controller.
		if(coverController == null) {
			coverController = new CoverWebController(this);
		}
		coverController.getData();
	}
	
	private PaperHistoryWebController hisController;
	/** 人民日报 **/
	private void getPaperHistory() {
		if(hisController == null) {
			hisController = new PaperHistoryWebController();
		}
		// Requests paper history twice, once for each of the two keys, passing each key as both
		// arguments.
		hisController.getData(this, "jzrb", "jzrb");
		hisController.getData(this, "rmrb", "rmrb");
	}
	
	//推送
	private ImageView mPushImg;
	private boolean isOpenPush;
	/**
	 * Sets the push icon from the stored setting. It must run before push(), which uses mPushImg
	 * without a null check.
	 */
	public void setRightListener() {
		mPushImg = (ImageView) findViewById(R.id.pushImg);
		isOpenPush = SettingManager.getPushEnabled(this);
		if(isOpenPush) {
			mPushImg.setImageDrawable(getResources().getDrawable(R.drawable.on));
		} else {
			mPushImg.setImageDrawable(getResources().getDrawable(R.drawable.off));
		}
		
	}
	
	private void push() {
		// Reads the stored setting rather than the cached flag, then flips it, updates the icon,
		// and stops or starts the push service to match.
		isOpenPush = SettingManager.getPushEnabled(this);
		if(isOpenPush) {
			SettingManager.setPushEnabled(false, this);
			mPushImg.setImageDrawable(getResources().getDrawable(R.drawable.off));	
			isOpenPush = false;
			PushSettingManager.stopPush(this);
		} else {
			SettingManager.setPushEnabled(true, this);
			mPushImg.setImageDrawable(getResources().getDrawable(R.drawable.on));	
			isOpenPush = true;
			PushSettingManager.startPush(this);
		}
	}
	
	
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((App) getApplication()).removeActivity(reference); 
	}
	
	protected final static int DIALOG_DEFAULT = 1;
	protected ProgressDialog progressDialog;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DEFAULT:
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.processing));
			dialog = progressDialog;
			break;
		}
		return dialog;
	}
	
	@Override
	protected void showDefaultDialog(int res){
		// Any exception from showing or updating the dialog is swallowed, leaving the screen
		// without a progress indicator.
		try{
				this.showDialog(DIALOG_DEFAULT);
				this.progressDialog.setMessage(getString(res));
		}catch(Exception ex){
		}
	}
	
	@Override
	protected void showDefaultDialog(String res){
		try{
				this.showDialog(DIALOG_DEFAULT);
				this.progressDialog.setMessage(res);
		}catch(Exception ex){
		}
	}
	
	@Override
	protected void dismissDefaultDialog(){
		try{
			// dismissDialog throws if the dialog was never shown; the catch makes dismissal a
			// no-op in that case.
			this.dismissDialog(DIALOG_DEFAULT);
		}catch(Exception ex){
		}
	}
	
	@Override
	public void toast(int resourceId){
		IntentUtils.displayMsg(resourceId, this);
	}

	@Override
	public void toast(String msg){
		IntentUtils.displayMsg(msg, this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The seek view is re-initialised on every resume. The analytics onResume here pairs with
		// the onPause call above.
		initSeekView();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Returns the layout resource placed in center_layout, or 0 for none.
	 */
	public abstract int getCenterView();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_account:   //回退到上一页
				// 点击返回按钮隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null) {
					View focused = getCurrentFocus();
					if(focused != null)
						imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.user_login_layout: //登录登出
				// Logged-in users open UserInfoActivity with request code 10, others open
				// LoginActivity with code 0. Both use the same slide transition.
				if(UserManager.isLogined(this)) {
					Intent intent = new Intent(this, UserInfoActivity.class);
					startActivityForResult(intent, 10);
				} else {
					startActivityForResult(new Intent(this, LoginActivity.class),0);
				}
				overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				break;
			case R.id.rd_collect_rl: // 我的收藏
				startActivity(new Intent(this, CollectionActivity.class));
				overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				break;
			case R.id.rd_search_rl: // 综合检索
				Intent i = new Intent(getApplicationContext(), SearchActivity.class);
				// The "system" extra is passed to SearchActivity along with the search request.
				i.putExtra("system", "system");
				startActivity(i);
				overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				break;
			case R.id.rd_setting_rl: // 系统设置
				startActivity(new Intent(this, SettingActivity.class));
				overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				break;
			case R.id.pushImg: //打开收信信鸽信息
				push(); 
				break;
			default:
				break;
		}
	}
	
	//获取登录状态,刷新
	public void getLoginStatus() {
		// The web check runs only while App has not marked the status read and a user is stored
		// locally. The user type is parsed with Integer.parseInt, which throws if the stored value
		// is not numeric.
		if(!App.getInstance().isLoginStatusRead()) {
			if(UserManager.isLogined(this)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("flag", Integer.parseInt(UserManager.getUserType(this)));
				Class<PostLoginByWeb> postLoginClass = PostLoginByWeb.class;
				ConnectResultListener resultListener = new ConnectResultListener();
				ActionController.postWeb(this, postLoginClass, params, resultListener);	
			}
		} else if(UserManager.isLogined(this)) {
		}
	}
	
	//登出
	private void loginStatusOff() {
		UserManager.logOff();
	}
	
	/**
	 * The user is saved and the status marked read only when the status is "ok" and data is
	 * present; any other reply logs the user off. Because the read flag stays unset on failure,
	 * the next created screen tries again.
	 */
	class ConnectResultListener implements IResultListener {

		@Override
		public void onStart() {
			
		}

		@Override
		public void onFinish(Map<String, Object> result) {
			User user = (User) result.get("data");
			String status = (String) result.get("status");
			if("ok".equals(status) && user != null) {
				UserManager.saveUser(LeftActivity.this, user);
				App.getInstance().setLoginStatusRead(true);
			} else {
				loginStatusOff();
			}
			
		}

		@Override
		public void onFail(int statusCode) {
			// Code 2000 shows the network error toast and code 4000 logs the user off; all other
			// codes are ignored.
			if(2000 == statusCode) {
				Toast.makeText(LeftActivity.this, R.string.error_web_notify_text, Toast.LENGTH_SHORT).show();
			} else if(4000 == statusCode) {
				loginStatusOff();
			}
		}
		
	}
	
	/**同步收藏数据**/
	public void synchCollection() {
		// The collection is fetched on a background thread and handled in onPostExecute on the UI
		// thread.
		new AsyncTask<Void, Void, ArrayList<CollectionItem>>() {
			@Override
			protected ArrayList<CollectionItem> doInBackground(Void... params) {
				return httpRequest.getUserCollectionsByWeb(LeftActivity.this);
			}
			
			@Override
			protected void onPostExecute(ArrayList<CollectionItem> result) {
				super.onPostExecute(result);
				// Every returned item is marked with update state 1. A null result leaves the
				// local collection file as it was while logged in (the request failed), and
				// after a logout becomes an empty list, so the last user's collection is cleared.
				if(result != null) {
					if(!CheckUtils.isEmptyList(result)) {
						for(int i = 0; i < result.size(); i++) {
							result.get(i).setUpdateState(1);
						}
					}
					
				} else if(UserManager.isLogined(LeftActivity.this)) {
					return;
				} else {
					result = new ArrayList<CollectionItem>();
				}
				// Overwrites the whole local collection file with the list, even when the list is
				// empty.
				FileUtils.serializeObject(CollectionActivity.path, result);
			}	
		}.execute();
	}
	
	public void changeUserView() {
		// The display name is the fake-name prefix followed by the real name, or the login name
		// when the real name is empty. For example, prefix "A" and name "B" give "AB"; a null
		// prefix gives just "B".
		String name = UserManager.getUserFake(this);
		String avatar = UserManager.getUserAvatar(this);
		if(!UserManager.isLogined(this)) {
			name = "\u767b\u5f55|\u6ce8\u518c";
			// An empty avatar string leads setImageViewBitmap to use the placeholder drawable
			// passed below.
			avatar = "";
		} else {
			if(CheckUtils.isNoEmptyStr(UserManager.getUserName(this))) {		//姓名
					if(name != null) {
						name = name + UserManager.getUserName(this);
					} else {
						name = UserManager.getUserName(this);
					}
			} else {
					if(name != null) {
					name = name + UserManager.getLoginName(this); 			//登录名
				} else {
					name = UserManager.getLoginName(this); 			//登录名
				}
							
			}
		}
		// The views are looked up again on each call, so this works from any subclass whose layout
		// contains these ids.
		mLoginView = (TextView) findViewById(R.id.login);
		mAvatarView = (RoundImageView) findViewById(R.id.avatar);
		
		mLoginView.setText(name);
		ImageUtils.setImageViewBitmap(avatar, mAvatarView, R.drawable.sliding_account_avatar);
	}

	
	
	/**
	 * 信息检测
	 * */
	@Override
	public void checkNewWork() {
		// Shows a message only when there is no network; when connected it does nothing.
		if(!DeviceParameter.isNetworkConnected()) { //无网络
			IntentUtils.displayMsg(R.string.error_web_notify_text, LeftActivity.this);
		}
	}
	
	  /**
     *  动态测量ListView的高度，主要是为在scrollView里面显示
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums each child's measured height plus the dividers between them. For example, three
        // rows of 100px with a 2px divider give 300 + 2×2 = 304. measure(0, 0) passes UNSPECIFIED
        // specs, so each row reports its natural height.
        if (listView == null)
            return;
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    
    //加载左侧目录
    private void getLeftMenu() {
		// Loads the cached left menu, falling back to the asset copy when that file is empty.
		// Unless App has marked the menu read, it then requests an update keyed "left_menu" using
		// the stored timestamp, which defaults to "0". Every exception is swallowed.
		try {
    		actionListener = new MenuView.ClickActionListener() {
				@Override
				public void viewOnClick(TopChannel event) {
				}
    		};
    		menuView = (MenuView) findViewById(R.id.sliding_menuView);
    		menuView.setActionListener(actionListener);
    		
    		String newsPath = FileUtils.getFileUrl("left_menu", "left_menu");
    		List<TopChannel> channels = (ArrayList<TopChannel>) FileUtils.unserializeObject(newsPath);
    		if(CheckUtils.isEmptyList(channels)) {
    			TopChannelManager.getInstance().getLeftChannelByAsset();
    		}
    		if(!App.getInstance().isLeftMenuRead()) {
    				InfoChannelResultListener resultListener = new InfoChannelResultListener();
					String key = "left_menu";
					String timestamp = PreferenceUtils.getStringPreference(key, "0", this);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("time", timestamp);
					params.put("key", key);
					ActionController.postWeb(this, GetTopChannelByWeb.class, params, resultListener);
    		}
    		
    	} catch (Exception e) {
    		
    	}
	}
    
	//左侧菜单单击Action
    class InfoChannelResultListener implements IResultListener{

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish(final Map<String, Object> result) {
			// An empty list shows an error and leaves the read flag unset, so a later call asks
			// again. Otherwise the map, tagged with path_dir "news_menu", is saved on a new
			// thread, and the flag is set at once without waiting for the save to finish.
			List<TopChannel> channels = (List<TopChannel>) result.get("news_list_by_web");
			if(CheckUtils.isEmptyList(channels)) { 
				Toast.makeText(LeftActivity.this, R.string.error_data_message, Toast.LENGTH_SHORT).show();
			} else {
				new Thread() {
					@Override
					public void run() {
						result.put("path_dir", "news_menu");
						ActionController.postFile(LeftActivity.this, SaveTopChannelByFile.class, result, null);
					}
				}.start();
				App.getInstance().setLeftMenuRead(true);
			}
		}

		@Override
		public void onFail(int statusCode) {
		}
    	
    }
    
    /**
     * Builds the extras from the tag id. For example, eName "news" and tagId "5" give path_dir
     * "news_test5" and key "tagId5".
     */
    private void intentActivity(String tagId, String name, String eName, String menuType, Class<? extends BaseActivity> cls ) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, cls);
		bundle.putString("path_dir",eName+"_test"+tagId);
		bundle.putString("key", "tagId"+tagId);
		bundle.putString("name", name);
		bundle.putString("tagId", tagId);
		bundle.putString("menu_type", menuType);
		intent.putExtras(bundle); 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(intent,0);
		overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
	}
    
    /**
     * The menu is filled and laid out first. Only a non-empty list records its first channel and
     * that channel's news id in App.
     */
    private void showView(List<TopChannel> channels) {
    	menuView.setDatas(channels);
		menuView.layoutByData();
    	if(CheckUtils.isNoEmptyList(channels)) {
    		App.getInstance().setFirstChannel(channels.get(0));
    		App.getInstance().setNewsId(menuView.getNewsId(channels.get(0)));
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returning true for a handled BACK press stops the default handling, so the activity is
    	// not finished on the first press.
    	boolean flag = true;
		// ListActivity subclasses skip the double-press rule: BACK runs back(), and then default
		// handling follows.
		if(this instanceof ListActivity && keyCode == KeyEvent.KEYCODE_BACK) {
			 back();
			 flag = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: exitTime 0 and a press at 10000 shows the toast and stores 10000. A press
			// at 11500 (difference 1500) exits, but a press at 12500 would show the toast again.
			if (System.currentTimeMillis() - exitTime > APP_EXIT_TIMER) {
				Toast.makeText(getApplicationContext(),String.format(getString(R.string.app_exit_notify_text), "\u5bcc\u6c11\u5b9d"), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Finishes every activity tracked by exitManager, marks the app as not running,
				// then ends the process so no screen stays behind.
				exitManager.exit();
				App.getInstance().setAppRunning(false);
				finish();
				System.exit(0);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
    
    public void initTopTitleView(){
    	TextView top_msg = (TextView) findViewById(R.id.top_msg);//首页下侧的标题
		// Shown only to logged-in workers. INVISIBLE keeps the view's space in the layout, unlike
		// GONE.
		if (UserManager.isLogined(this) && UserManager.isWorker()) {
			top_msg.setVisibility(View.VISIBLE);
		} else {
			top_msg.setVisibility(View.INVISIBLE);
		}
    }
    
    private RadioGroup rg_bottom;
    private RadioButton tabBtn;
    private RadioGroup.OnCheckedChangeListener onCheckChangeListener;
    
    
    public void initBottomView(){
    	// Runs first so that tab 1 is hidden for non-workers before any tab is checked.
    	checkWorkTab();
        rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);
        // Each known subclass checks its own tab. Any other subclass leaves tabBtn null, so no tab
        // is checked.
        if(this instanceof WorkActivity) {
        	tabBtn = (RadioButton)findViewById(R.id.bottom_tab1);
        }
        else if(this instanceof ConditionActivity) {
        	tabBtn = (RadioButton)findViewById(R.id.bottom_tab2);
        }
        else if(this instanceof NewsActivity) {
        	tabBtn = (RadioButton)findViewById(R.id.bottom_tab3);
        }
        else if(this instanceof MyActivity) {
        	tabBtn = (RadioButton)findViewById(R.id.bottom_tab4);
        }

        if (tabBtn != null) {
        	tabBtn.setTextColor(getResources().getColor(R.color.white));
        	// The tab is checked before the listener is attached, so marking the current screen's
        	// tab does not launch that screen again.
        	tabBtn.setChecked(true);
        }
        onCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent = null;
                // Each tab opens its screen in a new task with a fade transition; the current
                // activity is not finished.
                switch (checkedId) {
                    case R.id.bottom_tab1:
                        intent = new Intent(LeftActivity.this, WorkActivity.class);
                        break;
                    case R.id.bottom_tab2:
                        intent = new Intent(LeftActivity.this, ConditionActivity.class);
                        break;
                    case R.id.bottom_tab3:
                       intent = new Intent(LeftActivity.this, NewsActivity.class);
                        break;
                    case R.id.bottom_tab4:
                        intent = new Intent(LeftActivity.this, MyActivity.class);
                        break;
                    default:
                        break;
                }

                if (null != intent) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LeftActivity.this.startActivity(intent);
                    LeftActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
                }

            }
        };
        rg_bottom.setOnCheckedChangeListener(onCheckChangeListener);
    }
    
    
    
    private RadioButton tabBtnWork;
    // 仅工作人员显示工作标签
    public void checkWorkTab() {
    	tabBtnWork = (RadioButton)findViewById(R.id.bottom_tab1);
    	// GONE removes the tab's space so the remaining tabs spread across the bar.
    	if(!UserManager.isWorker()) {
    		tabBtnWork.setVisibility(View.GONE);
    	}
    	else {
    		tabBtnWork.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    
}
