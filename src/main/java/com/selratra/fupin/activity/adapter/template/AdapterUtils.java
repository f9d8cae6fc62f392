/*
 * Shared binding helpers and view-holder classes for the list templates. A template method
 * inflates or reuses a row, keeps its holder as the view tag, and then calls these static helpers.
 * The helpers fill the title, comment count, date, media icons, join count and donation figures
 * from an entry's data. The visibility helpers hide a view when its data is empty or "0", which
 * also clears what a recycled row showed before. The helpers keep no state of their own, and every
 * result goes straight into the views passed in.
 */
package com.selratra.fupin.activity.adapter.template;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.widget.MyHorizontalScrollView;
import com.selratra.fupin.entry.Media;
import com.selratra.fupin.entry.Num;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.TimeUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 自适应adapter添加数据的相同操作
 */
public class AdapterUtils {
     
	/**
	 * 显示标题部分
	 * @param titleStyle
	 * @param title
	 * @param titleView
	 */
	public static void showTitleView(String titleStyle, String title, TextView titleView){
		titleView.setText(title + "\n");
	}
	
	/**
	 * Limits the title to one line and cuts overflow with an ellipsis at the end; unlike the
	 * three-argument overload, it adds no trailing line break.
	 */
	public static void showTitleView(String title, TextView titleView){
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setText(title);
	}
	
	/**
	 * 显示评论数量view
	 * @param nums
	 * @param countView
	 */
	public static void showCommentCountView(List<Num> nums,TextView countView) throws NullPointerException{
		// Only the first entry whose nums_type is "1" is used, because the break stops the scan
		// there. Example: [{type "2", num "8"}, {type "1", num "12"}] shows "12", while a type "1"
		// entry of "0" hides the view.
		if (!CheckUtils.isEmptyList(nums)) {
			int numsSize = nums.size();
			String count = "";
			for (int i = 0; i < numsSize; i++) {
				Num num = nums.get(i);
				// 类型为评论数
				if ("1".equals(num.getNums_type())) {
					// Any exception here, such as a null nums_num reaching equals, is swallowed;
					// count then holds that value and the check after the loop decides visibility.
					try {
						count = num.getNums_num();
						if (!count.equals("0")) {
							countView.setText(count);
							countView.setVisibility(View.VISIBLE);
						} else {
							countView.setVisibility(View.GONE);
						}
					} catch (Exception e) {}
					break;
				}
			}
			// 处理评论为空时的情况
			if (CheckUtils.isEmptyStr(count)) {
				countView.setVisibility(View.GONE);
			}
		} else {
			countView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示时间信息
	 * @param timeStyle
	 * @param time
	 * @param dateView
	 */
	public static void showDateView(String timeStyle, String time, TextView dateView){
		// An empty style means no date for this item, so the view is hidden and time is not read.
		if (CheckUtils.isEmptyStr(timeStyle)) {
			dateView.setVisibility(View.GONE);
		} else {
			dateView.setVisibility(View.VISIBLE);
			// "time_style2" shows the string as given; any other non-empty style has it parsed and
			// reformatted.
			if ("time_style2".equals(timeStyle)) {
				dateView.setText(time);
			} else {
				// The pattern must match from the start of time, including its colon character.
				// When parsing fails, or time is null, the exception is swallowed and vString
				// keeps the raw text.
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH：mm");
				String vString = time;
				try {
					// Converts the parsed date-time to epoch milliseconds, which TimeUtils.format
					// turns into the text shown.
					long timeLong = f.parse(time).getTime();
					vString = TimeUtils.format(timeLong);
				} catch (Exception e) {}

				dateView.setText(vString);
			}
		}
	}

	/**
	 * Follows the same parse-and-format path as the styled case above, but with no style check, so
	 * the view is always made visible.
	 */
	public static void showDateView( String time, TextView dateView){
			dateView.setVisibility(View.VISIBLE);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH：mm");
			String vString = time;
			try {
				long timeLong = f.parse(time).getTime();
				vString = TimeUtils.format(timeLong);
			} catch (Exception e) {}
			dateView.setText(vString);
	}
	
	/**
	 * 显示视频和音频的view
	 * @param medias
	 * @param videoView
	 * @param audioView
	 * @param timeView
	 */
	public static void showMediasView(String intentType, List<Media> medias, ImageView videoView, TextView timeView, ImageView audioView){
		// Each media must have a non-null type, and types are matched by prefix, so "video/mp4"
		// counts as video. Example: [{type "video/mp4", times "03:20"}] shows the video icon and
		// "03:20" and hides the audio icon.
		if (!CheckUtils.isEmptyList(medias)) {
			int mediasSize = medias.size();

			boolean hasVideo = false;
			boolean hasAudio = false;
			for (int j = 0; j < mediasSize; j++) {
				Media media = medias.get(j);
				String mediaType = media.getType();
				if (mediaType.startsWith("video")) {
					if (videoView != null) {
						videoView.setVisibility(View.VISIBLE);
						hasVideo = true;
						// timeView is shared by video and audio, so when several media carry
						// times, the last one scanned is shown.
						if (!CheckUtils.isEmptyStr(media.getTimes())
								&& timeView != null) {
							timeView.setVisibility(View.VISIBLE);
							timeView.setText(media.getTimes());
						}
					}
				} else if (mediaType.startsWith("audio")) {
					if (audioView != null) {
						audioView.setVisibility(View.VISIBLE);
						hasAudio = true;
						if (!CheckUtils.isEmptyStr(media.getTimes())
								&& timeView != null) {
							timeView.setVisibility(View.VISIBLE);
							timeView.setText(media.getTimes());
						}
					}
				}
			}
			// 如果不存在视频或音频则把相应的控件隐藏掉
			if (!hasVideo) {
				if (videoView != null) {
					videoView.setVisibility(View.GONE);
				}
			}
			if (!hasAudio) {
				if (audioView != null) {
					audioView.setVisibility(View.GONE);
				}
			}
			// The time is hidden only when neither kind of media was shown, since both kinds write
			// to the same timeView.
			if (!hasVideo && !hasAudio) {
				if (timeView != null) {
					timeView.setVisibility(View.GONE);
				}
			}

		} else {
			if (audioView != null) {
				audioView.setVisibility(View.GONE);
			}
			if (videoView != null) {
				videoView.setVisibility(View.GONE);
			}
			if (timeView != null) {
				timeView.setVisibility(View.GONE);
			}
			// With no media at all, an item whose intentType is "5" still gets the video icon;
			// this step runs after the hide above, so it overrides it.
			if ("5".equals(intentType)) {
				if (videoView != null) {
					videoView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 显示参与人数的view
	 * @param join_count
	 * @param layout
	 * @param joinView
	 */
	public static void showJoinCountView(String join_count, ViewGroup layout, TextView joinView){
		// Hides the whole container, not just the text, when the count is missing or "0", so
		// everything inside it disappears.
		if (!CheckUtils.isNoEmptyStr(join_count)
				|| "0".equals(join_count)) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			joinView.setText(join_count);
		}
	}
	
	/**
	 * 显示爱心接力的阈值
	 * @param nums
	 * @param numsView
	 * @param donationsView
	 */
	public static void showDonateCountView(List<Num> nums, LinearLayout numsView, TextView donationsView, Context context){
		// Walks every Num: type "3" entries fill the donation text, type "5" entries draw the
		// threshold digits, and other types are ignored.
		if (!CheckUtils.isEmptyList(nums)) {
			int size = nums.size();
			for (int i = 0; i < size; i++) {
				Num num = nums.get(i);
				String count = num.getNums_num();
				if ("3".equals(num.getNums_type())) {
					// The count is wrapped in a font tag, and MessageFormat puts it in place of
					// argument 0 of the donation string. Html.fromHtml then renders the tag, so
					// only the number is red.
					count = new StringBuffer("<font color=red>")
							.append(count).append("</font>").toString();
					donationsView.setText(Html
							.fromHtml(MessageFormat.format(
									context.getString(R.string.donation),
									count)));
				} else if ("5".equals(num.getNums_type())) { // 阈值判断
					// Old digits are removed first, so rebinding a recycled row or meeting a
					// second type "5" entry leaves only the latest number.
					numsView.removeAllViews();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(DeviceParameter.dip2px(context, 2), 0, 0, 0);
					// Builds one red box per character: "128" gives three TextViews "1", "2" and
					// "8". Each box has a 2dp left margin and 5dp side padding, and all boxes
					// share the same LayoutParams object.
					for (int j = 0; j < count.length(); j++) {
						char s = count.charAt(j);
						TextView tv = new TextView(context);
						tv.setText(String.valueOf(s));
						tv.setBackgroundResource(R.color.ask_text_red);
						tv.setGravity(Gravity.CENTER);
						tv.setPadding(
								DeviceParameter.dip2px(context, 5),
								0,
								DeviceParameter.dip2px(context, 5),
								0
						);
						tv.setTextColor(context.getResources().getColor(
								R.color.white));
						tv.setLayoutParams(lp);
						numsView.addView(tv);
					}
				}
			}
		}
	}

	/**
	 * 按位显示阈值数字
	 */
	public static void showDonateCountView(LinearLayout numsView,String count, Context context) {
		// Draws the same digit boxes as the type "5" branch above, built from a count given
		// directly. count must be non-null, and an empty string leaves numsView empty.
		numsView.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(DeviceParameter.dip2px(context, 2), 0, 0, 0);
		for (int j = 0; j < count.length(); j++) {
			char s = count.charAt(j);
			TextView tv = new TextView(context);
			tv.setText(String.valueOf(s));
			tv.setBackgroundResource(R.color.ask_text_red);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(DeviceParameter.dip2px(context, 5), 0,
					DeviceParameter.dip2px(context, 5), 0);
			tv.setTextColor(context.getResources().getColor(R.color.white));
			tv.setLayoutParams(lp);
			numsView.addView(tv);
		}
	}
	
	/**************************************************************************/
	
	/**
	 * 模板1:taxt
	 */
	static class BaseType1ViewHolder {
		/**
		 * Filled by BaseType1Template.initView and kept as the row view's tag, so a recycled row
		 * reuses these lookups.
		 */
		RelativeLayout layout;
		TextView mTitle;
		TextView mCount;
		TextView mDesc;
		TextView mSource;
		TextView mDate;
		ImageView mTag; //角标
	}
	
	/**
	 * 模板2：img单图，有视频标示
	 */
	static class BaseType2ViewHolder {
		/**
		 * Filled by BaseType2Template.initView and kept as the row's tag; the media icons and time
		 * are driven by AdapterUtils.showMediasView.
		 */
		RelativeLayout layout;
		ImageView backImg;
		TextView mTitle;
		TextView mCount;
		TextView mDesc;
		TextView mSource;
		TextView mDate;
		TextView mFlag;
		ImageView mTag;
		
		ImageView mAudioPic;
		ImageView mVideoPic;
		TextView mTime;
		
		RelativeLayout mImgLayout;
		ImageView mAmplitude; //音频动画效果
	}
	
	/**
	 * 模板3：活动(没有图片信息)
	 */
	static class BaseType3ViewHolder {
		/**
		 * Filled by BaseType3Template.initView and kept as the row's tag so recycled rows skip the
		 * view lookups.
		 */
		TextView title;
		TextView count;
		ImageView pic;
		TextView desc;
	}

	/**
	 * 模板8：在线访谈
	 */
	static class BaseType8ViewHolder {
		TextView mTitle;
		TextView mType;
		TextView mReplay;
		TextView mDate;
		ImageView mHeadPic;
		TextView mGovName;
		TextView mCommCount;
		TextView mReplyCount;
		RelativeLayout mGovLayout;
	}
	
	/**
	 * 模板6:音频
	 */
	static class BaseTypeAudio2ViewHolder {
		RelativeLayout mLayout_parent;
		TextView mTv_name;
		View mDivider1,mLine;
		ImageView mIv_line,mIv_left_icons;
		TextView mTv_tag;
		TextView mTv_title;
		ImageView mView_progress;
		TextView mTv_time;
		View view_line;
	}
	
	/**
	 * 模板7：直播，访谈
	 */
	static class BaseTypeLiveAndInterViewViewHolder {
		TextView mTv_name,mTv_tag,mTv_title,mTv_time;
		TextView mTv_subTitle1,mTv_subTitle2,mTv_comment,tv_join_p,tv_join;
		RelativeLayout mLayout1;
		ImageView mIv_left_icons;
		View mDivider1,mLine,view_line;
		LinearLayout ll_join;
	}
	
	/**
	 * 模板6
	 */
	static class BaseType6ViewHolder {
		TextView title1,title2,count1,count2;
		RelativeLayout layout1,layout2;
	}
	
	/**
	 * gone板式
	 */
	static class PicsTypeViewHolder {
		TextView title,description,commentCount,imgCounts;
		LinearLayout imgsLayout;
	}
	
	/**
	 * 二级栏目必要View
	 */
	static class LinkPicsTypeViewHolder{
		LinearLayout mLayout;
	}
	
	/**
	 * 人大代表
	 */
	static class Pic3Type1ViewHolder {
		ImageView mImg1;
		ImageView mImg2;
		TextView mDate;
		TextView mCount;
		TextView mTitle;
	}
	
	/**
	 * pic2 type2 话题讨论
	 */
	static class Pic2Type2ViewHolder {
		TextView  title1,title2;
		RelativeLayout layout1,layout2;
		ImageView pic1,pic2;
	}
	
	/**
	 * pic2 type1 模板1API 民意调查 
	 *
	 */
	static class Pic2Type1ViewHolder {
		TextView  title1,title2,time1,time2,time,name,content,txhuifu;
		RelativeLayout rLayout;
		LinearLayout layout1,layout2;
		ImageView pic1,pic2,ivhuifu;
		ImageView video1,video2;
	}
	
	/**
	 * 模板4
	 */
	static class Pic1Type12ViewHolder {
		ImageView mImage;
		TextView mTitle;
		TextView mContent;
	}
	
	/**
	 * 充电站
	 */
	static class Pic1Type10ViewHolder {
		ImageView backImg;
		TextView title, state, desc, donations, sponsor;
		Button contribute;
		LinearLayout peopleNum;
	}
	
	/**
	 * 头条新闻
	 */
	static class Pic1Type3ViewHolder {
		ImageView mStatusFlag;
		TextView mTitle;
		RelativeLayout mMasklayout;
		LinearLayout mNavigation;
		LinearLayout mTipGroupLayout;
		ViewPager mViewPager;	

		// 导航
		MyHorizontalScrollView mNavigationHorizontalScrollView;
		LinearLayout mNavigationGallery;
		ViewPager mNavigationViewPager;
		LinearLayout mNavigationIndicator;
	}
	
	
	/**
	 * 模板1
	 */
	static class Pic1Type1ViewHolder {
		ImageView backImg;
	}
	
	/**
	 * 模板2
	 */
	static class GroupStyle1ViewHolder {
		ImageView icon;
		TextView pageName;
	}
	
	/**
	 * group_style2
	 */
	static class GroupStyle2ViewHolder {
		TextView pageName;
	}
	
	
}
