/*
 * Lists Task items in worktask_item rows showing the title, a formatted date, the publisher and a
 * picture marker. Tapping a row opens WorkDetailActivity for that task. setList and getList work
 * on the caller's own list reference, and getCount is zero for a null or empty list. How a row
 * looks and where it leads depend on each task's own type.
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
import com.selratra.fupin.entry.Task;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.List;

public class WorkTaskAdapter extends BaseAdapter {
	
	private Context context;
	private String type;
	private List<Task> taskList;

	public WorkTaskAdapter(Context context ,String type) {
		this.context = context;
		this.type = type;
	}
	
	/**
	 * Stores the caller's list reference, not a copy; null is allowed and gives a count of 0.
	 */
	public void setList(List<Task> taskList){
		this.taskList = taskList;
		notifyDataSetChanged();
	}
	
	public List<Task> getList(){
		return this.taskList;
	}
	
	@Override
	public int getCount() {
		return CheckUtils.isEmptyList(taskList) ? 0 : taskList.size();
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
		TaskViewHolder holder = null;
		if (convertView == null) {
			holder = new TaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.worktask_item, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.mDate = (TextView) convertView.findViewById(R.id.news_date);
			holder.mPublisher = (TextView) convertView
					.findViewById(R.id.news_publisher);
			holder.mImg = (ImageView) convertView.findViewById(R.id.news_type_img);
			
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		
		if(CheckUtils.isNoEmptyList(taskList)){
			final Task task = taskList.get(position);
			// Null tasks skip binding; the listener below is still attached and returns early for
			// them.
			if(task != null){
				holder.mTitle.setText(task.getTitle());
				holder.mDate.setText(TimeUtils.getFormatTime(task.getCreate_date()));
				
				// A picture URL only toggles the marker icon; no image is loaded.
				if(CheckUtils.isEmptyStr(task.getPicture())){
					holder.mImg.setVisibility(View.INVISIBLE);
				} else {
					holder.mImg.setVisibility(View.VISIBLE);
				}
				
				// Log tasks and tasks with an empty publisher both hide the publisher with GONE,
				// which removes its space.
				if ("log".equals(task.getType())) {
					holder.mPublisher.setVisibility(View.GONE);
				} else {
					if (CheckUtils.isNoEmptyStr(task.getPublisher())) {
						holder.mPublisher.setVisibility(View.VISIBLE);
						holder.mPublisher.setText(task.getPublisher());
					} else {
						holder.mPublisher.setVisibility(View.GONE);
					}
				}
			}
			// Opens WorkDetailActivity with the task id, the task's type as "tagid" and news_type
			// "15". A null entry opens nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (task == null) {
						return;
					}
					Intent intent = new Intent(context, WorkDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("news_id",task.getId());
					bundle.putString("tagid", task.getType());
					bundle.putString("news_type", "15");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	
	/**
	 * Caches the four row views per inflated row.
	 */
	static class TaskViewHolder {
		TextView mTitle;
		TextView mDate;
		TextView mPublisher;
		ImageView mImg;
	}

}
