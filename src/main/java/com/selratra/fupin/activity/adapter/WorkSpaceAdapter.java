/*
 * Shows one row per string in a title array and pairs the first four positions with icons chosen
 * by the hosting screen. setItems replaces the titles and redraws. getView inflates workspace_item
 * through the App instance, sets the title and then calls setItemPic. The icon set depends on the
 * Context given to the constructor: a null context picks the work icons, ConditionActivity picks
 * the condition icons, and NewsActivity picks the news icons.
 */
package com.selratra.fupin.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.NewsActivity;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.TopChannel;

import java.util.List;

public class WorkSpaceAdapter extends BaseAdapter {
	
	private String[] items;
	private List<TopChannel> listChannel;
	private Context context;
	
	public void setItems(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * With this constructor the context stays null, which selects the work icon set in setItemPic.
	 */
	public WorkSpaceAdapter(){}
	
	public WorkSpaceAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Null and empty arrays both give 0.
		return items == null || items.length == 0 ? 0 : items.length;
	}
	
	@Override
	public Object getItem(int position) {
		return items[position];
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkSpaceAdapter.ViewHolder holder ;
		if(convertView == null){
			// Inflates through the application instance instead of the stored context, so rows
			// inflate even when the context is null.
			convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.workspace_item, null);
			holder = new ViewHolder();
			holder.mItemPic = (ImageView) convertView.findViewById(R.id.workspace_item_icon);
			holder.mItemTitle = (TextView) convertView.findViewById(R.id.workspace_item_title);
			convertView.setTag(holder);
		} else {
			holder = (WorkSpaceAdapter.ViewHolder) convertView.getTag();
		}
		if(items != null && items.length > 0){
			holder.mItemTitle.setText(items[position]);
		}
		
		setItemPic(context, position, holder);
		
		return convertView;
	}
	
	/**
	 * Only positions 0 to 3 get an icon. Other positions, and contexts of any other activity type,
	 * leave the image view unchanged.
	 */
	private void setItemPic(Context context ,int position,WorkSpaceAdapter.ViewHolder holder){
		if(context == null){
			switch (position) {
			case 0:
				holder.mItemPic.setImageResource(R.drawable.work_item_log);
				break;
			case 1:
				holder.mItemPic.setImageResource(R.drawable.work_item_task);
				break;
			case 2:
				holder.mItemPic.setImageResource(R.drawable.work_item_fpobj);
				break;
			case 3:
				holder.mItemPic.setImageResource(R.drawable.work_item_msg);
				break;
			default:
				break;
			}
		} else if(context instanceof ConditionActivity){
			switch (position) {
			case 0:
				holder.mItemPic.setImageResource(R.drawable.condition_item_1);
				break;
			case 1:
				holder.mItemPic.setImageResource(R.drawable.condition_item_2);
				break;
			case 2:
				holder.mItemPic.setImageResource(R.drawable.condition_item_3);
				break;
			case 3:
				holder.mItemPic.setImageResource(R.drawable.condition_item_4);
				break;
			default:
				break;
			}
		}else if(context instanceof NewsActivity){
			switch (position) {
			case 0:
				holder.mItemPic.setImageResource(R.drawable.news_item_1);
				break;
			case 1:
				holder.mItemPic.setImageResource(R.drawable.news_item_2);
				break;
			case 2:
				holder.mItemPic.setImageResource(R.drawable.news_item_3);
				break;
			case 3:
				holder.mItemPic.setImageResource(R.drawable.news_item_4);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * An inner, non-static class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder{
		public ImageView mItemPic;
		public TextView mItemTitle;
	}
	
	public void setListChannel(List<TopChannel> listChannel){
		this.listChannel = listChannel ;
	}
	
}
