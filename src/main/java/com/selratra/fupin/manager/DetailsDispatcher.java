/*
 * Routes a content item to the screen that displays it. execute maps a numeric newsType to an
 * activity and fills that activity's extras. executeRedirect chooses by redirectType between
 * execute, the system browser, an in-app web page and the subject list. executeWorkRedirect maps a
 * work item type onto execute or the poverty detail screen. Most paths then apply a slide-in
 * transition by casting context to Activity.
 */
package com.selratra.fupin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.AdWebActivity2;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.activity.ui.FupinDetailActivity;
import com.selratra.fupin.activity.ui.LiveRoomActivity;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.activity.ui.PictureDetailActivity;
import com.selratra.fupin.activity.ui.WorkDetailActivity;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.IntentUtils;
import com.selratra.fupin.utils.MLog;

/**
 * 
 * @ClassName: DetailsDispatcher
 * @Description:详情调度器 
 *
 */
public class DetailsDispatcher {
	
	/**
	 * 直接进入详情
	 * @param context
	 * @param newsId
	 * @param newsType
	 * @param tagId
	 * @param paperName
	 */
	public static void execute(Context context, String newsId, String newsType, 
			String tagId, String paperName,String title) {
		// Any exception is caught and logged, including a newsType that Integer.parseInt rejects,
		// such as "abc". In that case no screen opens and the caller sees no error.
		try {
			MLog.s("DetailsDispatcher::newsId:" + newsId);
			MLog.s("DetailsDispatcher::newsType:" + newsType);
			MLog.s("DetailsDispatcher::tagId:" + tagId);
			MLog.s("DetailsDispatcher::paperName:" + paperName);
			MLog.s("DetailsDispatcher::title:" + title);
			// A null or empty newsType opens nothing and applies no transition.
			if (!TextUtils.isEmpty(newsType)) {
				switch (Integer.parseInt(newsType)) {
				// These types open the news detail screen. The default branch sends the same
				// extras to the same screen, so unlisted types such as 14 from executeWorkRedirect
				// end up there too.
				case 1:
				case 4:
				case 5:
				case 7:
				case 8:
				case 11:
				case 51:
					Intent intent = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("news_id", newsId);
					bundle.putString("news_type", newsType);
					bundle.putString("tagid", tagId);
					bundle.putString("papername", paperName);
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;
				// Subject list screen. Its key and path_dir extras are built from tagId and
				// newsId: tagId "7" and newsId "90" give key "tagId7+90" and path_dir "7_test90".
				case 2:
					Intent in = new Intent(context, NewsSecondaryActivity.class);
					in.putExtra("tagId",tagId);
					in.putExtra("news_id",newsId);
					in.putExtra("menu_type","subject");
					in.putExtra("key","tagId"+tagId+"+"+newsId); //NewsSecondaryActivity下为ID赋值的key
					in.putExtra("path_dir", tagId+"_test"+newsId);
					in.putExtra("name", title); //用于title显示的名称
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
					break;
				// Type 3 opens nothing, yet breaking here still runs the transition after the
				// switch.
				case 3:	
					break;
				// The picture screen gets the id, type and tag, but no paper name.
				case 6:
					Intent intent_picture = new Intent(context, PictureDetailActivity.class);
					Bundle bundle_picture = new Bundle();
					bundle_picture.putString("news_id", newsId);
					bundle_picture.putString("news_type", newsType);
					bundle_picture.putString("tagid", tagId);
					intent_picture.putExtras(bundle_picture);
					context.startActivity(intent_picture);
					break;
				case 9:
					Intent live = new Intent(context, LiveRoomActivity.class);
					Bundle bundle_live = new Bundle();
					bundle_live.putString("news_id", newsId);
					bundle_live.putString("news_type", newsType);
					bundle_live.putString("tagid", tagId);
					bundle_live.putString("papername", paperName);
					live.putExtras(bundle_live);
					context.startActivity(live);
					break;
				case 13:
					// Question detail screen; the evaluation view is switched off.
					Intent i = new Intent(context, AskDetailsActivity.class);
					i.putExtra("news_id", newsId);// 问题id
					i.putExtra("tagid", tagId);
					i.putExtra("isShowEvaluation", false);
					context.startActivity(i);
					break;
				case 15:
					// Work detail screen. executeWorkRedirect reaches it with type "15" and passes
					// the work type as tagId.
					Intent workIntent = new Intent(context, WorkDetailActivity.class);
					Bundle workBundle = new Bundle();
					workBundle.putString("news_id", newsId);
					workBundle.putString("news_type", newsType);
					workBundle.putString("tagid", tagId);
					workBundle.putString("papername", paperName);
					workIntent.putExtras(workBundle);
					context.startActivity(workIntent);
					break;
				default:
					Intent intent_default = new Intent(context, NewsDetailActivity.class);
					Bundle bundle_default = new Bundle();
					bundle_default.putString("news_id", newsId);
					bundle_default.putString("news_type", newsType);
					bundle_default.putString("tagid", tagId);
					bundle_default.putString("papername", paperName);
					intent_default.putExtras(bundle_default);
					context.startActivity(intent_default);
					break;
				}
				((Activity)context).overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			}
		} catch (Exception e) {
			MLog.printStackTrace(e);
		}
	}

	/**
	 * 重定向
	 * @param context
	 * @param newsId
	 * @param newsType
	 * @param tagId
	 * @param paperName
	 */
	public static void executeRedirect(Context context, String newsId, String newsType, 
			String tagId, String paperName, String redirectType, String redirectUrl,String title) {
		// A null, empty or "0" redirect type does nothing, as do "5" and any unknown value. Only
		// "1" goes through execute and its newsType switch.
		if (!TextUtils.isEmpty(redirectType) && !redirectType.equals("0")) {
			// Only this branch goes through newsType; every other branch ignores it.
			if (redirectType.equals("1")) {
				execute(context, newsId, newsType, tagId, paperName,title);
			} else if (redirectType.equals("2")) {
				// 系统浏览器
				IntentUtils.callSystemBrowser(redirectUrl, "", context);
				((Activity)context).overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			} else if (redirectType.equals("3")) {
				// The in-app web page receives the item ids, not redirectUrl, which only type 2
				// uses. Unlike in execute, exceptions here, including a failed Activity cast,
				// reach the caller.
				Intent intent = new Intent(context, AdWebActivity2.class);
				Bundle bundle = new Bundle();
				bundle.putString("news_id", newsId);
				bundle.putString("news_type", newsType);
				bundle.putString("tagid", tagId);
				bundle.putString("papername", paperName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				context.startActivity(intent);
				((Activity)context).overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			} else if (redirectType.equals("4")) {
				// Same extras as type 2 in execute, so both paths open the same subject screen.
				Intent in = new Intent(context, NewsSecondaryActivity.class);
				in.putExtra("tagId",tagId);
				in.putExtra("news_id",newsId);
				in.putExtra("menu_type","subject");
				in.putExtra("key","tagId"+tagId+"+"+newsId); //NewsSecondaryActivity下为ID赋值的key
				in.putExtra("path_dir", tagId+"_test"+newsId);
				in.putExtra("name", title); //用于title显示的名称
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(in);
				((Activity)context).overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			} else if (redirectType.equals("5")) {
				
			}
		}
	}
	/**
	 * 重定向(工作)
	 * @param context
	 * @param type
	 * @param id
	 * @param title
	 */
	public static void executeWorkRedirect(Context context, String type, String id,
			String title) {
		// Both type and id are required. "news" maps to type 14, which opens the news detail
		// screen through execute's default branch. Any type other than "news" or "poor" maps to 15,
		// the work detail screen.
		if (!CheckUtils.isEmptyStr(type) && !CheckUtils.isEmptyStr(id)) {
			// 工作页面跳转逻辑
			if ("news".equals(type)) {
				//动态
				execute(context, id, "14","","",title);
			} else if ("poor".equals(type)) {
				//扶贫动态
				Intent intent = new Intent(context,
						FupinDetailActivity.class);
				// Only the id is sent, and unlike the other paths no transition animation is
				// applied.
				intent.putExtra("id", id);
				context.startActivity(intent);
			} else {
				//工作（问题／答复）
				execute(context, id, "15",type,"",title);
			}
		}
	}
}
