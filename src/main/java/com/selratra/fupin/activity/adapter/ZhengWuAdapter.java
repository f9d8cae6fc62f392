/*
 * Shows TopChannel entries as rows with a banner image and a name, and opens NewsSecondaryActivity
 * when the image is tapped. The wifi-only image setting is read once in the constructor, so a
 * changed setting applies only to a new adapter. setData replaces the list reference,
 * updateMoreData appends into the current list, and getData returns that same list.
 */
package com.selratra.fupin.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.util.ArrayList;

public class ZhengWuAdapter extends BaseAdapter{

	private Activity context;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount works before setData. After setData, updateMoreData appends to the
	 * caller's list in place.
	 */
	private ArrayList<TopChannel> groups=new ArrayList<TopChannel>();
	private boolean isOnlyWifi;
	

	public ZhengWuAdapter(Activity context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Stays fixed for the adapter's lifetime; getView reuses it for every image load.
		isOnlyWifi = SettingManager.getWifiDownloadImage(context);
	}
	
	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(ArrayList<TopChannel> groups){
		this.groups=groups;
		this.notifyDataSetChanged();
	}
	
	public void updateMoreData(ArrayList<TopChannel> addGroups){
		this.groups.addAll(addGroups);
		this.notifyDataSetChanged();
	}
	
	public ArrayList<TopChannel> getData(){
		return this.groups;
	}
	

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// The channel is read before the row is inflated or recycled, and its fields are copied
		// into final locals for the click listener.
		final TopChannel channel =  groups.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhengwudating_listview_item, null);
			holder = new ViewHolder();
			holder.zwdt_bgtupian=(ImageView)convertView.findViewById(R.id.zwdt_hongtiao_image);
			holder.zwdt_name_tv=(TextView) convertView.findViewById(R.id.zwdt_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String name = channel.getName();
		final String id = channel.getId();
		final String menuType = channel.getMenu_type();
		String img=channel.getImg_url();
		// When the URL is empty, the image is cleared so a recycled row does not keep the previous
		// banner.
		if(CheckUtils.isNoEmptyStr(img)) {
			ImageUtils.loadBitmapOnlyWifi(img, holder.zwdt_bgtupian, isOnlyWifi, 0);
		} else {
			ImageUtils.setImageViewBitmap(null, holder.zwdt_bgtupian);
		}
		// Only the image is tappable, not the whole row. Extras are derived from the id: for
		// example, id "7" gives path_dir "7_test7" and key "tagId7".
		holder.zwdt_bgtupian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						NewsSecondaryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("tagId", id);
				bundle.putString("path_dir", id + "_test" + id);
				bundle.putString("key", "tagId" + id);
				bundle.putString("menu_type", menuType);
				intent.putExtras(bundle);
				// startActivityForResult with request code 0 needs context to be an Activity, and
				// the slide transition is applied right after the start call.
				context.startActivityForResult(intent, 0);
				context.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			}
		});
		holder.zwdt_name_tv.setText(name);
		return convertView ;
	}
	
	/**
	 * Caches the banner image and name views per inflated row.
	 */
	static class ViewHolder{
		ImageView zwdt_bgtupian;
		TextView zwdt_name_tv;
	}

}
