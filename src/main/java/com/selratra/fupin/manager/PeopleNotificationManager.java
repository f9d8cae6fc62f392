/*
 * Turns a push message into either a system notification or a direct activity launch. Both paths
 * pick the target screen from the numeric content type: 6 opens the picture view, 13 the Q&A view,
 * 9 the live room, and 3 opens nothing. Other types open the news view in showPushNotify, while in
 * onClick the unlisted types, including 8, open the picture view instead.
 */
package com.selratra.fupin.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.activity.ui.LiveRoomActivity;
import com.selratra.fupin.activity.ui.NewsDetailActivity;
import com.selratra.fupin.activity.ui.PictureDetailActivity;
import com.selratra.fupin.entry.NotificationEntry;
import com.selratra.fupin.utils.MLog;

import java.util.Random;

public class PeopleNotificationManager
{   

	public static void showPushNotify(Context context, NotificationEntry entry)
	{
		// Messages without custom content or without a news id are ignored.
		if (entry == null || entry.getCustom_content() == null)
		{
			return;
		}
		String itemId = entry.getCustom_content().getNid();
		String type = entry.getCustom_content().getType();
		if (TextUtils.isEmpty(itemId)) {
			return;
		}
		// The tag id is the part of the news id before the first underscore, e.g. "12_345" gives
		// "12"; an id without an underscore is used whole.
		String tagid = itemId.split("_")[0];
		String title = entry.getTitle();
		String description = entry.getDescription();
		Intent intent = new Intent();
		intent.putExtra("news_id", itemId);
		intent.putExtra("tagid", tagid);
		intent.putExtra("news_type", type);
		intent.putExtra("intent_name", "push");
		Class<?> activityClz = null;
		// type must be a decimal integer string; null or any other text makes parseInt throw.
		switch (Integer.parseInt(type)) {
		// 图集
		case 6:
			activityClz = PictureDetailActivity.class;
			intent.putExtra("start_position", 0);
			break;
		// 问答
		case 13:
			activityClz = AskDetailsActivity.class;
			break;
		// 直播
		case 9:
			activityClz = LiveRoomActivity.class;
			break;
		case 1:
		case 2:
		case 4:
		case 5:
		case 7:
		case 8:
		case 11:
		case 51:
			activityClz = NewsDetailActivity.class;
			break;
		// 不弹出通知
		case 3:
			break;
		default:
			activityClz = NewsDetailActivity.class;
			break;
		}
		if (activityClz != null) {
			MLog.i("showPushNotify-->itemId=" + itemId + "title=" + title + "description=" + description + "type=" + type + " tagId=" + tagid);

			intent.setClass(context, activityClz);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// A random request code in 0..999 keeps this PendingIntent apart from earlier ones,
			// whose extras would otherwise be reused because the intents differ only in extras.
			// Two equal draws still share one PendingIntent.
			PendingIntent notificationPendingIt = PendingIntent.getActivity(context, new Random().nextInt(1000), intent, 0);

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setTicker(title)
			.setContentTitle(title)
			.setContentText(description)
			.setContentIntent(notificationPendingIt).getNotification();
			// Auto-cancel removes the notification when it is tapped; sound and vibration use the
			// device defaults.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			n.defaults |= Notification.DEFAULT_SOUND;
			n.defaults |= Notification.DEFAULT_VIBRATE;
			// A random id means new notifications normally stack instead of replacing each other;
			// an id already on screen is replaced.
			int notifyId = new Random().nextInt(1000);

			notificationManager.notify(notifyId, n);

		}
	}

	public static void onClick(Context context, NotificationEntry entry)
	{
		// entry and its custom content must be non-null here; only news_id is forwarded, not the
		// tag id or type.
		String itemId = entry.getCustom_content().getNid();
		String type = entry.getCustom_content().getType();
		String title = entry.getTitle();
		String description = entry.getDescription();
		Intent intent = new Intent();
		MLog.i("onClick entry=" + entry);
		intent.putExtra("news_id", itemId);

		Class<?> activityClz = null;

		switch (Integer.parseInt(type)) {
		// 图集
		case 6:
			activityClz = PictureDetailActivity.class;
			intent.putExtra("start_position", 0);
			break;
		// 问答
		case 13:
			activityClz = AskDetailsActivity.class;
			break;
		// 直播
		case 9:
			activityClz = LiveRoomActivity.class;
			break;
		case 1:
		case 2:
		case 4:
		case 5:
		case 7:
		case 11:
		case 51:
			activityClz = NewsDetailActivity.class;
			break;
		case 3:
			break;
		default:
			activityClz = PictureDetailActivity.class;
			break;
		}

		// type 3 opens nothing, as it shows no notification
		if (activityClz != null) {
			intent.setClass(context, activityClz);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
