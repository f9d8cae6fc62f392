/*
 * Binds an activity row from the first sub-item. It reuses a recycled row only when its tag is
 * this template's holder; otherwise it inflates template_base_type3 and caches the title, count
 * and picture views through initView. The sub-item supplies the title, a count and the cover,
 * which loads with a default placeholder, and a click listener opens that item.
 */
package com.selratra.fupin.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.utils.ImageUtils;

/** 模板3：活动(没有图片信息) */
public class BaseType3Template {

	/**
	 * items must hold at least one sub-item, because getItems_sub().get(0) fails otherwise. A row
	 * tagged with another template's holder is replaced by a fresh inflate.
	 */
	public static View getBaseType3View(View convertView, Items items,
			LayoutInflater inflater, boolean isOnlyWifi, BaseActivity context) {
		AdapterUtils.BaseType3ViewHolder holder = null;
		if (convertView == null) {
			holder = new AdapterUtils.BaseType3ViewHolder();
			// 读取布局文件
			convertView = inflater.inflate(R.layout.template_base_type3, null);
			initView(holder, convertView);
		} else {
			Object obj = convertView.getTag();
			if (obj instanceof AdapterUtils.BaseType3ViewHolder) {
				holder = (AdapterUtils.BaseType3ViewHolder) obj;
			} else {
				holder = new AdapterUtils.BaseType3ViewHolder();
				// 读取布局文件
				convertView = inflater.inflate(R.layout.template_base_type3,
						null);
				initView(holder, convertView);
			}
		}

		NewsItem item = items.getItems_sub().get(0);
		holder.title.setText(item.getTitle());
		// 处理评论数
		if (item.getNums() != null && item.getNums().size() > 0) {
			// Takes the first Num whatever its nums_type, unlike showCommentCountView. With no
			// nums the text is cleared, so a recycled row keeps no earlier count.
			holder.count.setText(item.getNums().get(0).getNums_num());
		} else {
			holder.count.setText("");
		}
		
		// The cover is loaded without checking it first, unlike the type-2 template, which hides
		// its picture area when the cover is empty.
		ImageUtils.loadBitmapOnlyWifi(item.getCover(), holder.pic, isOnlyWifi, R.drawable.change_img_default);

		// The listener is replaced on every bind, so recycled rows open the current item.
		convertView.setOnClickListener(new NewsListItemClickListener(context, null, item));
		return convertView;
	}

	private static void initView(AdapterUtils.BaseType3ViewHolder holder, View convertView) {
		holder.title = (TextView) convertView.findViewById(R.id.base_type3_title);
		holder.count = (TextView) convertView.findViewById(R.id.base_type3_count);
		holder.pic = (ImageView) convertView.findViewById(R.id.base_type3_pic);
		// Setting the tag is what lets a later getBaseType3View call reuse this row instead of
		// inflating again.
		convertView.setTag(holder);
	}
}
