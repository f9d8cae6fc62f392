/*
 * Builds or recycles a list row for an audio item, showing its title and the duration of its first
 * media entry, and opens the item on click. getView reuses convertView only when its tag is a
 * BaseTypeAudio2ViewHolder. Otherwise it inflates template_base_type_audio2, and initView caches
 * the row's views in a new holder set as the root's tag. Binding must follow initView because it
 * writes only through the holder's fields.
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
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.TimeUtils;

public class BaseTypeAudio2Template {
	public static View getView(View convertView, final Items data, LayoutInflater inflater,
			boolean onlyWIFI, final BaseActivity context) {
		View rootView = null;
		AdapterUtils.BaseTypeAudio2ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new AdapterUtils.BaseTypeAudio2ViewHolder();
			rootView = inflater.inflate(R.layout.template_base_type_audio2, null);
			initView(viewHolder, rootView);
		} else {
			rootView = convertView;
			Object obj = convertView.getTag();
			if (obj instanceof AdapterUtils.BaseTypeAudio2ViewHolder) {
				viewHolder = (AdapterUtils.BaseTypeAudio2ViewHolder) obj;

			} else {
				viewHolder = new AdapterUtils.BaseTypeAudio2ViewHolder();
				rootView = inflater.inflate(R.layout.template_base_type_audio2, null);
				initView(viewHolder, rootView);
			}
		}
		// Only sub-item 0 is read, so data must hold at least one entry.
		NewsItem item = data.getItems_sub().get(0);
		viewHolder.mTv_title.setText(item.getTitle());
		// With no media, mTv_time's text and tag are cleared, so a recycled row keeps no earlier
		// duration.
		if(CheckUtils.isNoEmptyList(item.getMedias())){
			// Only the first Media's times value is shown, formatted by getUITime.
			String time = TimeUtils.getUITime(item.getMedias().get(0).getTimes());
			viewHolder.mTv_time.setText(""+time);
			viewHolder.mTv_time.setTag(""+time);
		} else {
			viewHolder.mTv_time.setText("");
			viewHolder.mTv_time.setTag(null);
		}
		// A new listener on every bind keeps a reused row opening the item it currently shows.
		rootView.setOnClickListener(new NewsListItemClickListener(
				context, null, item));
		return rootView;
	}

	/**
	 * The holder caches every view of the layout, though getView writes only to mTv_title and
	 * mTv_time.
	 */
	private static void initView(AdapterUtils.BaseTypeAudio2ViewHolder viewHolder, View rootView) {
		viewHolder.mLayout_parent = (RelativeLayout) rootView.findViewById(R.id.layout_parent);
		viewHolder.mIv_left_icons = (ImageView) rootView.findViewById(R.id.iv_left_icons);
		viewHolder.mTv_name = (TextView) rootView.findViewById(R.id.tv_name);
		viewHolder.mTv_tag = (TextView) rootView.findViewById(R.id.tv_tag);
		viewHolder.mDivider1 = rootView.findViewById(R.id.divider1);
		viewHolder.mView_progress = (ImageView) rootView.findViewById(R.id.view_progress);
		viewHolder.mTv_time = (TextView) rootView.findViewById(R.id.tv_time);
		viewHolder.mIv_line = (ImageView) rootView.findViewById(R.id.iv_line1);
		viewHolder.mTv_title = (TextView) rootView.findViewById(R.id.tv_title);
		viewHolder.mLine = rootView.findViewById(R.id.line2);
		viewHolder.view_line = rootView.findViewById(R.id.view_line);
		rootView.setTag(viewHolder);
	}
}
