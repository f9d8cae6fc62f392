/*
 * Builds or recycles a list row that shows only a news title and a type label, and opens the item
 * on click. getBaseType9View reuses convertView only when its tag is the nested
 * BaseType9ViewHolder. Otherwise it inflates template_base_type9, and initView tags the root with
 * a new holder.
 */
package com.selratra.fupin.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.NewsActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;

/**
 * 
 * @ClassName: BaseType9Template
 * @Description: 只显示标题和类型的通用模块
 * 
 */
public class BaseType9Template {

	public static View getBaseType9View(View convertView, final Items data,
			LayoutInflater inflater, boolean onlyWifi,
			final BaseActivity context) {
		View rootView = null;
		BaseType9ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new BaseType9ViewHolder();
			rootView = inflater.inflate(R.layout.template_base_type9, null);
			initView(viewHolder, rootView);
	
		} else {
			rootView = convertView;
			Object obj = convertView.getTag();
			if (obj instanceof BaseType9ViewHolder) {
				viewHolder = (BaseType9ViewHolder) obj;
			} else {
				viewHolder = new BaseType9ViewHolder();
				rootView = inflater.inflate(
						R.layout.template_base_type9, null);
				initView(viewHolder, rootView);
			
			}
		}
		NewsItem item = data.getItems_sub().get(0);
		// The title style goes with the text, so showTitleView decides how the title is rendered.
		AdapterUtils.showTitleView(item.getTitle_style(), item.getTitle(),
				viewHolder.mTitle);
		// The label depends on the concrete activity class. For any other BaseActivity, mType is
		// not set here and keeps whatever text it had.
		if(context instanceof ConditionActivity){
			viewHolder.mType.setText("动态");
		}else if(context instanceof NewsActivity){
			viewHolder.mType.setText("资讯");
		}

		rootView.setOnClickListener(new NewsListItemClickListener(context,
				null, item));
		return rootView;
	}

	private static void initView(BaseType9ViewHolder viewHolder, View rootView) {
		viewHolder.mTitle = (TextView) rootView
				.findViewById(R.id.base_type9_title);
		viewHolder.mType = (TextView) rootView
				.findViewById(R.id.base_type9_type);

		rootView.setTag(viewHolder);
	}

	/**
	 * Holds the two text views so that a reused row skips the findViewById lookups.
	 */
	static class BaseType9ViewHolder {
		public TextView mTitle;
		public TextView mType;
	}
}
