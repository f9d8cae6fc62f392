/*
 * Opens the screen that matches a channel's menu type from the sliding side menu, then closes the
 * menu. execute reads the name, menu type, id and e_name from the TopChannel and picks a target
 * activity by menu type (and, for "article", by how its children are shown). Most branches go
 * through intentActivity, which builds the shared bundle of extras. Other branches build their own
 * intent. Every launch uses request code 0 and the same slide-in transition. The menu is closed
 * half a second later, whatever branch ran.
 */
package com.selratra.fupin.activity.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.activity.ui.DiShiZhongLanActivity;
import com.selratra.fupin.activity.ui.HomeActivity;
import com.selratra.fupin.activity.ui.ListActivity;
import com.selratra.fupin.activity.ui.RenMinRiBaoActivity;
import com.selratra.fupin.activity.ui.WangLuoWenZhengActivity;
import com.selratra.fupin.activity.ui.WeiBoHuDongActivity;
import com.selratra.fupin.activity.ui.XinWenBaoLiaoActivity;
import com.selratra.fupin.activity.ui.ZhengWuDaTingActivity;
import com.selratra.fupin.entry.TopChannel;

/**
 * @note 左划菜单监听器
 **/
public class LeftMenuDispatcher {
	
	/**
	 * 根据菜单类型跳转，并在稍后收起左划菜单
	 * @param activity
	 * @param topChannel
	 * @param slidingMenu
	 */
	public static void execute(Activity activity, TopChannel topChannel, final SlidingMenu slidingMenu) {
		// e_name and id are combined by intentActivity into the cache directory and key extras.
		String name = topChannel.getName();
		String menuType = topChannel.getMenu_type();
		String tagId = topChannel.getId();
		String eName = topChannel.getE_name();
		
		if ("article".equals(menuType)) {
			String childType = topChannel.getMenu_children_show_type();
			// An "article" channel whose children-show type is none of the three values below
			// opens nothing.
			if ("expand".equals(childType)) {
				activity.startActivityForResult(new Intent(activity, HomeActivity.class).putExtra(HomeActivity.CHANNEL, topChannel), 0);
				activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			} else if ("collapse".equals(childType)) {
				Intent intent = new Intent();
				intent.setClass(activity, DiShiZhongLanActivity.class);
				// This screen receives the whole TopChannel under "dishi" instead of the separate
				// string extras.
				intent.putExtra("dishi", topChannel);
				activity.startActivityForResult(intent, 0);
				activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			} else if ("none".equals(childType)) {
				intentActivity(tagId, name, eName, menuType, ListActivity.class, activity);
			}
		} else if ("subject".equals(menuType)) {
			intentActivity(tagId, name, eName, menuType, ListActivity.class, activity);
		} else if ("childrenlist".equals(menuType)) {
			intentActivity(tagId, name, eName, menuType, ZhengWuDaTingActivity.class,activity);
		} else if ("paper".equals(menuType)) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(activity, RenMinRiBaoActivity.class);
			// Unlike intentActivity, the paper screen gets e_name unchanged as path_dir, key and
			// type, with no id appended.
			bundle.putString("path_dir", eName);
			bundle.putString("key", eName);
			bundle.putString("type", eName);
			bundle.putString("name", name);
			bundle.putString("tagId", tagId);
			bundle.putString("menu_type", menuType);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
		} else if ("imgs".equals(menuType)) {
			intentActivity(tagId, name, eName, menuType, ListActivity.class, activity);
		} else if ("askgov".equals(menuType)) {
			intentActivity(tagId, name, eName, menuType, WangLuoWenZhengActivity.class, activity);
		} else if ("app".equals(menuType)) {
			try {
				// The redirect URL is split at ':' and its second part picks the screen, e.g.
				// "app:weibo" gives "weibo". A URL with no colon makes index 1 out of bounds and a
				// null URL throws, both are caught and nothing opens; any other second part also
				// opens nothing.
				String url = topChannel.getRedirect_url();
				String[] flagString = url.split(":");
				if("baoliao".equals(flagString[1])){
					Intent intent = new Intent(activity, XinWenBaoLiaoActivity.class);
					intent.putExtra("name", name);
					activity.startActivityForResult(intent, 0);
					activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				}else if("weibo".equals(flagString[1])){
					Intent intent = new Intent(activity, WeiBoHuDongActivity.class);
					intent.putExtra("name", name);
					activity.startActivityForResult(intent, 0);
					activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
				}
			} catch (Exception e) {

			}	
		} else if ("link".equals(menuType)) {
			intentActivity(tagId, name, eName, menuType, ListActivity.class,activity);
		}
		
		// Runs even when no branch matched, so an unknown menu type still closes the menu. The
		// close is posted 500 ms later on the calling thread's looper, after the launch has been
		// requested.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	slidingMenu.showContent();
            }
        }, 500);
	}
	
	/**
	 * 跳转具体的 activity 
	 * @param tagId 频道ID
	 * @param name  栏目名称
	 * @param eName 缓存文件目录
	 * @param menuType 菜单类型
	 * @param cls activity 对应的 class
	 * @param activity activity
	 */
	public static void intentActivity(final String tagId, final String name,
			final String eName, final String menuType, Class<? extends BaseActivity> cls,
			final Activity activity) {
		// Builds the common extras: e_name "news" with id "12" gives path_dir "news_test12" and
		// key "tagId12". A null e_name or id is appended as the text "null". Only intents built
		// here carry FLAG_ACTIVITY_NEW_TASK; the other branches of execute do not set it.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(activity, cls);
		bundle.putString("path_dir", eName + "_test" + tagId);
		bundle.putString("key", "tagId" + tagId);
		bundle.putString("name", name);
		bundle.putString("tagId", tagId);
		bundle.putString("menu_type", menuType);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
	}
}
