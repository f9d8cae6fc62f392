/*
 * Binds a list of WorkListEntry items into work_news_item rows and opens a detail screen when a
 * row is tapped. Each row shows a type label, the title, a formatted date, an optional publisher
 * and a picture marker. setList swaps the backing list and triggers a redraw, and getCount reports
 * zero for a null or empty list. getView fills each row from workList at its position, using
 * getTypeString for the label text and setListener for the tap handler. That handler routes "news"
 * entries through DetailsDispatcher and opens WorkDetailActivity for every other type.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.WorkDetailActivity;
import com.selratra.fupin.entry.WorkListEntry;
import com.selratra.fupin.manager.DetailsDispatcher;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Adapter for WorkListEntry rows on the work_news_item layout. Each row keeps a WorkListViewHolder
 * in its view tag, so recycled rows skip the findViewById lookups.
 */
public class WorkNewsListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<WorkListEntry> workList;

	public WorkNewsListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list appear on the
	 * next redraw; passing null makes getCount return 0.
	 */
	public void setList(ArrayList<WorkListEntry> workList){
		this.workList = workList;
        notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return CheckUtils.isEmptyList(workList) ? 0 : workList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkListViewHolder holder = null;
		if (convertView == null) {
			holder = new WorkListViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.work_news_item, null);
			holder.mType = (TextView) convertView.findViewById(R.id.news_type);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.mDate = (TextView) convertView.findViewById(R.id.news_date);
			holder.mPublisher = (TextView) convertView
					.findViewById(R.id.news_publisher);
			holder.mImg = (ImageView) convertView.findViewById(R.id.news_type_img);
			convertView.setTag(holder);
		} else {
			holder = (WorkListViewHolder) convertView.getTag();
		}
		// When the list is empty or null, the row is returned without being bound.
		if(CheckUtils.isNoEmptyList(workList)){
			final WorkListEntry entry = workList.get(position);
			// INVISIBLE keeps the label's space in the layout, so the title sits in the same place
			// whether or not a label is shown.
			if ("news".equals(entry.getType())) {
				holder.mType.setVisibility(View.INVISIBLE);
			} else {
				holder.mType.setVisibility(View.VISIBLE);
				holder.mType.setText(getTypeString(entry.getType()));
			}
			
			holder.mTitle.setText(entry.getTitle());
			holder.mDate.setText(TimeUtils.getFormatTime(entry.getCreate_date()));
			// Log entries never show a publisher, and other types show it only when it is
			// non-empty. Each branch sets visibility explicitly because a recycled row keeps
			// whatever the previous entry set.
			if("log".equals(entry.getType())){
				holder.mPublisher.setVisibility(View.GONE);
			} else {
				if(CheckUtils.isNoEmptyStr(entry.getPublisher())){
					holder.mPublisher.setVisibility(View.VISIBLE);
					holder.mPublisher.setText(entry.getPublisher());
				} else {
					holder.mPublisher.setText("");
					holder.mPublisher.setVisibility(View.GONE);
				}
			}
			
			// Only the presence of a picture URL is shown, as a marker icon; no image is loaded
			// here.
			if(CheckUtils.isNoEmptyStr(entry.getPicture())){
				holder.mImg.setVisibility(View.VISIBLE);
			} else {
				holder.mImg.setVisibility(View.INVISIBLE);
			}
			// The listener is re-attached on every bind, so a recycled row opens the entry now at
			// this position rather than the one it first showed.
			setListener(convertView,entry);
		}
		return convertView;
	}
	
	/**
	 * News entries go to DetailsDispatcher with the id, the module type converted to a string, two
	 * empty strings and the title. Other types open WorkDetailActivity with news_id, the type as
	 * tagid and a fixed news_type of "15".
	 */
	private void setListener(final View convertView ,final WorkListEntry entry){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (entry != null && convertView != null) {
					if("news".equals(entry.getType())){
						DetailsDispatcher.execute(context, entry.getId(), entry.getMoudle_type()+"", "", "", entry.getTitle());
					} else {
						Intent intent = new Intent(context,
								WorkDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("news_id", entry.getId());
						bundle.putString("tagid", entry.getType());
						bundle.putString("news_type", "15");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			}
		});
	}
	
	/**
	 * Matches the type against four known values and returns the fixed label for a match. Null,
	 * empty or unknown types such as "poll" return "", which leaves the label blank.
	 */
	public String getTypeString(String type){
		String typeStr = "";
		if (!CheckUtils.isEmptyStr(type)) {
			if ("notice".equals(type)) {
				typeStr = "通知";
			}
			else if ("log".equals(type)) {
				typeStr = "工作";
			}
			else if ("task".equals(type)) {
				typeStr = "任务";
			}
			else if ("news".equals(type)) {
				typeStr = "新闻";
			}
		}
		return typeStr;
	}

	/**
	 * Caches the five row views once per inflated row, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class WorkListViewHolder {
		TextView mType;
		TextView mTitle;
		TextView mDate;
		TextView mPublisher;
		ImageView mImg;
	}

}
