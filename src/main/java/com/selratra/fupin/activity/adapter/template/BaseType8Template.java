/*
 * Builds or recycles a list row for an item with a reply. The row shows the title, description,
 * question style, replying department, reply and comment counts, a status icon and a date.
 * getBaseType8View reuses convertView only when its tag is a BaseType8ViewHolder. Otherwise it
 * inflates template_base_type8 and has initView cache the views, then binds the first sub-item.
 * Each optional view gets its visibility set on both sides of its check, so a recycled row never
 * carries over what the previous item showed.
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
import com.selratra.fupin.utils.ImageUtils;

/**
 * 
 * @ClassName: BaseType8Template
 * @Description: 带回复内容的 通用ListItem 使用模板
 * 
 */
public class BaseType8Template {

	public static View getBaseType8View(View convertView, final Items data,
			LayoutInflater inflater, final BaseActivity context) {
		View rootView = null;
		AdapterUtils.BaseType8ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new AdapterUtils.BaseType8ViewHolder();
			rootView = inflater.inflate(R.layout.template_base_type8, null);
			initView(viewHolder, rootView);
		} else {
			rootView = convertView;
			Object obj = convertView.getTag();
			if (obj instanceof AdapterUtils.BaseType8ViewHolder) {
				viewHolder = (AdapterUtils.BaseType8ViewHolder) obj;

			} else {
				viewHolder = new AdapterUtils.BaseType8ViewHolder();
				rootView = inflater.inflate(R.layout.template_base_type8, null);
				initView(viewHolder, rootView);
			}
		}
		NewsItem item = data.getItems_sub().get(0);
		viewHolder.mTitle.setText(item.getTitle());
		viewHolder.mReplay.setText(item.getDescription());
		viewHolder.mType.setText(item.getQ_style());
//		回复部门
		String replayDep = item.getReply_dep();
		// The department block shows only when the status code is "3" and the department is
		// non-empty. Calling equals on the literal keeps a null status code from throwing.
		if ("3".equals(item.getStatus_code()) && CheckUtils.isNoEmptyStr(replayDep)) {
			viewHolder.mGovLayout.setVisibility(View.VISIBLE);
			viewHolder.mGovName.setText(replayDep);
		} else {
			viewHolder.mGovLayout.setVisibility(View.GONE);
		}
		String replayCnt = item.getTotal_nums();
		// An empty total hides the reply count instead of leaving a blank field visible.
		if (CheckUtils.isEmptyStr(replayCnt)) {
			viewHolder.mReplyCount.setVisibility(View.GONE);
		} else {
			viewHolder.mReplyCount.setText(replayCnt);
			viewHolder.mReplyCount.setVisibility(View.VISIBLE);
		}
		String statusUrl = item.getStatus_icon();

		// false is passed as the Wi-Fi flag, since this template takes no onlyWIFI argument from
		// its caller.
		ImageUtils.loadBitmapOnlyWifi(statusUrl, viewHolder.mHeadPic, false);

		if (CheckUtils.isEmptyStr(item.getTime())) {
			viewHolder.mDate.setVisibility(View.GONE);
		} else {
			// The item's time style is passed along, so showDateView decides how the time is
			// formatted.
			AdapterUtils.showDateView(item.getTime_style(), item.getTime(),
					viewHolder.mDate);
			viewHolder.mDate.setVisibility(View.VISIBLE);
		}
		AdapterUtils.showCommentCountView(item.getNums(), viewHolder.mCommCount);
		rootView.setOnClickListener(new NewsListItemClickListener(context,
				null, item));
		return rootView;
	}

	/**
	 * Caches the row's views and tags the root with the holder for the reuse check in
	 * getBaseType8View.
	 */
	private static void initView(AdapterUtils.BaseType8ViewHolder viewHolder, View rootView) {
		viewHolder.mGovLayout = (RelativeLayout) rootView
				.findViewById(R.id.base_type8_gov_layout);
		viewHolder.mTitle = (TextView) rootView
				.findViewById(R.id.base_type8_title);
		viewHolder.mReplay = (TextView) rootView
				.findViewById(R.id.base_type8_reply_name);
		viewHolder.mReplyCount = (TextView) rootView
				.findViewById(R.id.base_type8_reply_count);
		viewHolder.mType = (TextView) rootView
				.findViewById(R.id.base_type8_type_value);
		viewHolder.mGovName = (TextView) rootView
				.findViewById(R.id.base_type8_gover_value);
		viewHolder.mDate = (TextView) rootView.findViewById(R.id.base_type8_date);
		viewHolder.mCommCount = (TextView) rootView
				.findViewById(R.id.base_type8_comment_count);
		viewHolder.mHeadPic = (ImageView) rootView
				.findViewById(R.id.base_type8_reply_icon);
		rootView.setTag(viewHolder);
	}
}
