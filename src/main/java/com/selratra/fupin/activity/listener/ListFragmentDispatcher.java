/*
 * Opens the screen that matches a channel's menu type, for callers that have no side menu. execute
 * reads the name, menu type, id and e_name of a TopChannel and branches on the menu type, with
 * "article" split further by its children-show type. Most branches call intentActivity to build
 * the common string extras. "article" with "expand" or "collapse", "paper" and "app" build their
 * own intents. Every launch uses request code 0 and the same slide-in transition.
 */
package com.selratra.fupin.activity.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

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
 * @note 按菜单类型分发频道跳转
 **/
public class ListFragmentDispatcher {
	
	/**
	 * Uses the same routing as LeftMenuDispatcher.execute but has no menu to close. A menu type
	 * added only to that class opens nothing here.
	 */
	public static void execute(Activity activity, TopChannel topChannel) {
		String name = topChannel.getName();
		String menuType = topChannel.getMenu_type();
		String tagId = topChannel.getId();
		String eName = topChannel.getE_name();
		// Menu types matching none of the branches fall through and open nothing.
		if ("article".equals(menuType)) {
			String childType = topChannel.getMenu_children_show_type();
			// "expand" and "collapse" pass the whole TopChannel as a single extra; "none" passes
			// the string extras built by intentActivity.
			if ("expand".equals(childType)) {
				activity.startActivityForResult(new Intent(activity, HomeActivity.class).putExtra(HomeActivity.CHANNEL, topChannel), 0);
				activity.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			} else if ("collapse".equals(childType)) {
				Intent intent = new Intent();
				intent.setClass(activity, DiShiZhongLanActivity.class);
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
			// path_dir, key and type are all e_name itself here, without the "_test" and id suffix
			// that intentActivity adds.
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
				// The part after the first ':' of the redirect URL picks the screen: "app:baoliao"
				// opens the report screen. A missing colon (index 1 out of bounds) or a null URL
				// throws. The empty catch swallows that, so nothing opens.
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
		
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
	}
	

	/**
	 * Starts cls with path_dir built as e_name + "_test" + id and key as "tagId" + id, e.g. e_name
	 * "gov", id "7" give "gov_test7" and "tagId7". name, tagId and menu_type are passed unchanged.
	 * It adds FLAG_ACTIVITY_NEW_TASK, which the other branches of execute do not set.
	 */
	public static void intentActivity(final String tagId, final String name,
			final String eName, final String menuType, Class<? extends BaseActivity> cls,
			final Activity activity) {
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
