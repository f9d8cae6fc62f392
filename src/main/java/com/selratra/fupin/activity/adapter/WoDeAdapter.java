/*
 * Lists the user's submitted questions. Each row shows the title, the formatted time, and a status
 * label with an icon. Tapping a row opens AskDetailsActivity with the question id and the
 * adapter's tagId. setData replaces the list and updateMoreData appends to it, and both notify the
 * list. The class-level onClick is empty; clicks go through per-row listeners set in getView.
 */
package com.selratra.fupin.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.AskDetailsActivity;
import com.selratra.fupin.entry.Question;
import com.selratra.fupin.utils.TimeUtils;

import java.util.ArrayList;

public class WoDeAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Starts empty so getCount works before any data arrives. The three-argument constructor and
	 * setData replace it with the caller's own list.
	 */
	private ArrayList<Question> data = new ArrayList<Question>();
	private LayoutInflater mInflater;
	private Activity context;
	private String tagId;

	public WoDeAdapter(Activity context, String tagId) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.tagId = tagId;
	}

	public WoDeAdapter(ArrayList<Question> data, Activity context, String tagId) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.tagId = tagId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<Question> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public ArrayList<Question> getData() {
		return data;
	}

	/**
	 * Appends in place to whatever list is held, which can be the caller's list from setData or
	 * the constructor.
	 */
	public void updateMoreData(ArrayList<Question> addGroups) {
		data.addAll(addGroups);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured for the row click listener, so the opened question matches the row bound last.
		final Question question = data.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wo_de_item, null);
			holder = new ViewHolder();
			holder.wode_title_tv = (TextView) convertView.findViewById(R.id.wode_title_tv);
			holder.wode_content_tv = (TextView) convertView.findViewById(R.id.wode_content_tv);
			holder.wode_shijian_tv = (TextView) convertView.findViewById(R.id.wode_shijian_tv);
			holder.wode_ishuifu_tv = (TextView) convertView.findViewById(R.id.wode_ishuifu_tv);
			holder.wode_ishuifu_iv = (ImageView) convertView.findViewById(R.id.wode_ishuifu_iv);
			holder.wode_item_rl = (RelativeLayout) convertView.findViewById(R.id.wode_item_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String title = data.get(position).getTitle();
		String shijian = data.get(position).getQuestionTime();
		String txIsHuiFu = data.get(position).getStatus();
		holder.wode_title_tv.setText(title);
		// questionTime must be a decimal string; null, empty or non-numeric text makes parseLong
		// throw NumberFormatException.
		long time = Long.parseLong(shijian);
		holder.wode_shijian_tv.setText(TimeUtils.format(time) + "");
		// Status "0" to "3" each set a label and icon, with "2" reusing the "0" icon. Any other
		// value leaves what a recycled row showed before, and a null status throws on equals.
		if (txIsHuiFu.equals("0")) {
			holder.wode_ishuifu_tv.setText("未审核");
			holder.wode_ishuifu_iv.setImageResource(R.drawable.weishenhe);
		} else if (txIsHuiFu.equals("1")) {
			holder.wode_ishuifu_tv.setText("已审核");
			holder.wode_ishuifu_iv.setImageResource(R.drawable.yishenhe);
		} else if(txIsHuiFu.equals("2")){
			holder.wode_ishuifu_tv.setText("办理中");
			holder.wode_ishuifu_iv.setImageResource(R.drawable.weishenhe);
		} else if(txIsHuiFu.equals("3")){
			holder.wode_ishuifu_tv.setText("已回复");
			holder.wode_ishuifu_iv.setImageResource(R.drawable.yihuifu);
		}
		// A fresh listener per bind so a recycled row opens its new question.
		holder.wode_item_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AskDetailsActivity.class);
				intent.putExtra("news_id", question.getId());
				intent.putExtra("tagid", tagId);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

	static class ViewHolder {
		TextView wode_title_tv;
		TextView wode_content_tv;
		TextView wode_shijian_tv;
		TextView wode_ishuifu_tv;
		ImageView wode_ishuifu_iv;
		RelativeLayout wode_item_rl;
	}

}
