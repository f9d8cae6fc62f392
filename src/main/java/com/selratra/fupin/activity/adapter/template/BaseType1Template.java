/*
 * Binds a single-news text row from the first sub-item. getBaseType1View reuses the recycled row
 * when its tag is this template's holder; otherwise it inflates template_base_type1, and initView
 * looks up the children and stores the holder as the tag. It then fills the title, comment count
 * and corner icon through AdapterUtils and attaches a click listener for that item.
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
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.entry.Num;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.util.List;

/**
 * 模板1 taxt
 */
public class BaseType1Template {
	
	/**
	 * items must hold at least one sub-item, and only the first is shown. A convertView tagged
	 * with another template's holder is discarded, since its layout lacks these views.
	 */
	public static View getBaseType1View(View convertView, Items items, LayoutInflater inflater,
			boolean isOnlyWifi, BaseActivity context){
		AdapterUtils.BaseType1ViewHolder holder = null;

		if (convertView == null) {
			holder = new AdapterUtils.BaseType1ViewHolder();
			// 读取布局文件
			convertView = inflater.inflate(R.layout.template_base_type1, null);
			initView(holder, convertView);
		} else {
			Object obj = convertView.getTag();
			if (obj instanceof AdapterUtils.BaseType1ViewHolder) {
				holder = (AdapterUtils.BaseType1ViewHolder) obj;
			} else {
				holder = new AdapterUtils.BaseType1ViewHolder();
				// 读取布局文件
				convertView = inflater.inflate(R.layout.template_base_type1, null);
				initView(holder, convertView);
			}
		}
		
		
		NewsItem item = items.getItems_sub().get(0);
		List<Num> nums = item.getNums();
		

		// description
		if (!CheckUtils.isEmptyStr(item.getDescription())) {
			// Any visibility chosen in this block is overridden just below, where the description
			// is always hidden; only the text and min lines set here remain.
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
			// Only the first right_icon is used, and an icon entry with an empty url hides the
			// corner view instead of loading it.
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
		
		// A new listener is set on every bind, so a recycled row opens the item it now shows.
		convertView.setOnClickListener(new NewsListItemClickListener(context, null, item));
		return convertView;
	}
	
	private static void initView(AdapterUtils.BaseType1ViewHolder holder, View convertView){
		holder.layout = (RelativeLayout) convertView.findViewById(R.id.base_type1_layout);
		holder.mTitle = (TextView) convertView.findViewById(R.id.base_type1_title);
		holder.mCount = (TextView) convertView.findViewById(R.id.base_type1_comment_count);
		holder.mDesc = (TextView) convertView.findViewById(R.id.base_type1_des);
		holder.mSource = (TextView) convertView.findViewById(R.id.base_type1_source);
		holder.mDate = (TextView) convertView.findViewById(R.id.base_type1_date);
		holder.mTag = (ImageView) convertView.findViewById(R.id.base_type1_comment_tag);
		// The tag is set last, which is what lets the next getBaseType1View call recognise and
		// reuse this row.
		convertView.setTag(holder);
	}
	
}
