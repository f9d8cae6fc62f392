/*
 * Binds a news row with a cover picture. Like the text template, it reuses a recycled row only
 * when its tag is this template's holder; otherwise it inflates template_base_type2 and caches the
 * children through initView. The first sub-item supplies the title, comment count and corner icon
 * via AdapterUtils, and its cover decides whether the picture area appears. When it does, the
 * cover loads with a default placeholder, and the media icons and duration are set from the item's
 * media list and type.
 */
package com.selratra.fupin.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.Media;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.entry.Num;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.util.List;

/**
 * 模板2
 */
public class BaseType2Template {
	
	/**
	 * items must hold at least one sub-item, and only the first is bound. Rows built for other
	 * templates are replaced by a fresh inflate.
	 */
	public static View getBaseType2View(View convertView,Items items ,LayoutInflater inflater,
			 boolean isOnlyWifi, BaseActivity context){
		AdapterUtils. BaseType2ViewHolder holder = null;

		if (convertView == null) {
			holder = new AdapterUtils.BaseType2ViewHolder();
			// 读取布局文件
			convertView = inflater.inflate(R.layout.template_base_type2, null);
			initView(holder, convertView);
		} else {
			Object obj = convertView.getTag();
			if (obj instanceof AdapterUtils.BaseType2ViewHolder) {
				holder = (AdapterUtils.BaseType2ViewHolder) obj;
			} else {
				holder = new AdapterUtils.BaseType2ViewHolder();
				// 读取布局文件
				convertView = inflater.inflate(R.layout.template_base_type2, null);
				initView(holder, convertView);
			}
		}
		
		NewsItem item = items.getItems_sub().get(0);
		List<Num> nums = item.getNums();
		List<Media> medias = item.getMedias();
		String imageUrl = item.getCover();
		
		// description
		if (!CheckUtils.isEmptyStr(item.getDescription())) {
			// Any visibility set in this block is overridden below, where the description is
			// always hidden; only the text and min lines persist.
			holder.mDesc.setText(item.getDescription());
			holder.mDesc.setVisibility(View.VISIBLE);
			holder.mDesc.setMinLines(2);
		} else {
			holder.mDesc.setText("");
			holder.mDesc.setMinLines(1);
			holder.mDesc.setVisibility(View.INVISIBLE);
		}
		
		//高度统一
		holder.mDesc.setVisibility(View.GONE);

		// 标题显示（textsize）
		AdapterUtils.showTitleView(item.getTitle_style(), item.getTitle(), holder.mTitle);
		
		//评论数
		AdapterUtils.showCommentCountView(nums, holder.mCount);
		
		//show 角标
		if(item.getRight_icon() != null && item.getRight_icon().size() > 0){
			// Only the first right_icon is used; an empty url hides the corner view instead of
			// loading it.
			holder.mTag.setVisibility(View.VISIBLE);
			String url = item.getRight_icon().get(0).getIcon_url();
			if(CheckUtils.isNoEmptyStr(url)){
				ImageUtils.loadBitmapOnlyWifi(url, holder.mTag, isOnlyWifi);
			}else {
				holder.mTag.setVisibility(View.GONE);
			}
		}else{
			holder.mTag.setVisibility(View.GONE);
		}
		
		//配图
		if(!CheckUtils.isEmptyStr(imageUrl)){
			// Media icons are updated only when a cover exists. Passing item.getType() lets an
			// item of type "5" with no media still show the video icon.
			holder.mImgLayout.setVisibility(View.VISIBLE);
			ImageUtils.loadBitmapOnlyWifi(item.getCover(), holder.backImg, isOnlyWifi, R.drawable.change_img_default);
			AdapterUtils.showMediasView(item.getType(), medias, holder.mVideoPic, holder.mTime, holder.mAudioPic);
		}else{
			holder.mImgLayout.setVisibility(View.GONE);
		}

		// The listener is set on each bind, so a recycled row opens the current item.
		convertView.setOnClickListener(new NewsListItemClickListener(context, null, item));
		return convertView;
	}

	private static void initView(AdapterUtils.BaseType2ViewHolder holder,View convertView){
		holder.layout = (RelativeLayout) convertView.findViewById(R.id.base_type2_layout);
		holder.backImg = (ImageView) convertView.findViewById(R.id.base_type2_img);
		holder.mTitle = (TextView) convertView.findViewById(R.id.base_type2_title);
		holder.mCount = (TextView) convertView.findViewById(R.id.base_type2_comment_count);
		holder.mDesc = (TextView) convertView.findViewById(R.id.base_type2_des);
		holder.mSource = (TextView) convertView.findViewById(R.id.base_type2_source);
		holder.mDate = (TextView) convertView.findViewById(R.id.base_type2_date);
		holder.mFlag = (TextView) convertView.findViewById(R.id.base_type2_comment_flag);
		holder.mTag = (ImageView) convertView.findViewById(R.id.base_type2_comment_tag);
		holder.mAudioPic = (ImageView) convertView.findViewById(R.id.base_type2_audio_pic);
		holder.mVideoPic = (ImageView) convertView.findViewById(R.id.base_type2_video_pic);
		holder.mTime = (TextView) convertView.findViewById(R.id.base_type2_audio_time);
		// 图片View
		holder.mImgLayout = (RelativeLayout) convertView.findViewById(R.id.base_type2_img_layout);
		// The holder is stored as the tag last, so the next getBaseType2View call can recognise
		// and reuse this row.
		convertView.setTag(holder);
	}
	
}
