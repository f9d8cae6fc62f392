/*
 * Shows mixed search results in one list, choosing a person layout for results of type "poor" and
 * work_news_item for every other type. setList, getList and clearList all work on the caller's own
 * list reference, and clearList empties that list in place. getView picks a binder from each
 * result's type. Each binder reuses a recycled row only when its tag holds the matching holder
 * class, and otherwise inflates a fresh one. Tapping a person row opens FupinDetailActivity; other
 * rows go through DetailsDispatcher for "news" or to WorkDetailActivity.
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
import com.selratra.fupin.activity.ui.FupinDetailActivity;
import com.selratra.fupin.activity.ui.WorkDetailActivity;
import com.selratra.fupin.entry.SearchResult;
import com.selratra.fupin.manager.DetailsDispatcher;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.selratra.fupin.utils.TimeUtils;

import java.util.List;

public class WorkSearchAdapter extends BaseAdapter {
	
	private Context context;
	private List<SearchResult> searchList;

	public WorkSearchAdapter(Context context) {
		this.context = context;
	}
	
	public void setList(List<SearchResult> list){
		this.searchList = list;
		notifyDataSetChanged();
	}
	
	public List<SearchResult> getList(){
		return this.searchList;
	}
	
	/**
	 * Because the list is cleared in place, the caller's list is emptied too; a null or already
	 * empty list causes no redraw.
	 */
	public void clearList(){
		if(CheckUtils.isNoEmptyList(this.searchList)){
			this.searchList.clear();
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return CheckUtils.isEmptyList(searchList) ? 0 : searchList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the SearchResult itself, or null when the list is null or empty.
		return CheckUtils.isNoEmptyList(searchList) ?  searchList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no null check here because getCount returns 0 for a null list, so no row is
		// requested.
		SearchResult entry = searchList.get(position);
		if("poor".equals(entry.getType())){
			return initFupinType(convertView,entry);
		} else {
			return initNormalType(convertView,entry);
		}
	}
	
	private View initNormalType(View convertView,final SearchResult entry){
		WorkLogViewHolder holder = null;
		if (convertView == null) {
			holder = new WorkLogViewHolder();
			convertView = initNormalCenterView(holder);
			convertView.setTag(holder);
		} else {
			// Two row layouts share one list, so a recycled view may carry the other kind of
			// holder. The instanceof check sends such views to a fresh inflate instead of a
			// failing cast.
			Object obj = convertView.getTag();
			if(!(obj instanceof WorkLogViewHolder)){
				holder = new WorkLogViewHolder();
				convertView = initNormalCenterView(holder);
			} else {
				holder = (WorkLogViewHolder) convertView.getTag();
			}
		}
		// Search rows never show a type label; INVISIBLE keeps its space so the title stays
		// aligned.
		holder.mType.setVisibility(View.INVISIBLE);
		if(entry != null){
			holder.mTitle.setText(entry.getTitle());
			holder.mDate.setText(TimeUtils.getFormatTime(entry.getCreate_date()));
			if("log".equals(entry.getType())){
				holder.mPublisher.setVisibility(View.GONE);
			} else {
				// Unlike the other adapters, non-log rows keep the publisher view visible when the
				// publisher is empty. The text is blanked so a recycled row does not show the
				// previous name.
				if(CheckUtils.isNoEmptyStr(entry.getPublisher())){
					holder.mPublisher.setVisibility(View.VISIBLE);
					holder.mPublisher.setText(entry.getPublisher());
				} else if (!CheckUtils.isNoEmptyStr(entry.getPublisher())) {
					holder.mPublisher.setVisibility(View.VISIBLE);
					holder.mPublisher.setText("");
				}
			}
			
			if(CheckUtils.isNoEmptyStr(entry.getPicture())){
				holder.mImg.setVisibility(View.VISIBLE);
			} else {
				holder.mImg.setVisibility(View.INVISIBLE);
			}
			// News results are dispatched with getItem_id rather than getId, while other types
			// pass getId through String.valueOf as news_id.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if("news".equals(entry.getType())){
						DetailsDispatcher.execute(context, entry.getItem_id(), entry.getMoudle_type()+"", "", "", entry.getTitle());
					} else {
						Intent intent = new Intent(context,
								WorkDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("news_id", String.valueOf(entry.getId()));
						bundle.putString("tagid", entry.getType());
						bundle.putString("news_type", "15");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Fills only the first five holder fields; the person fields stay null. The caller is
	 * responsible for setting the tag.
	 */
	public View initNormalCenterView(WorkLogViewHolder holder) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.work_news_item, null);
		holder.mType = (TextView) convertView.findViewById(R.id.news_type);
		holder.mTitle = (TextView) convertView
				.findViewById(R.id.news_title);
		holder.mDate = (TextView) convertView.findViewById(R.id.news_date);
		holder.mPublisher = (TextView) convertView
				.findViewById(R.id.news_publisher);
		holder.mImg = (ImageView) convertView.findViewById(R.id.news_type_img);
		return convertView;
	}
	
	
	/**
	 * A title-only variant on work_search_news_item, with the same recycle check and tap routing
	 * as initNormalType.
	 */
	private View initNewsType(View convertView,final SearchResult entry){
		WorkNewsViewHolder holder = null;
		if (convertView == null) {
			holder = new WorkNewsViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.work_search_news_item, null);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.news_title);
			convertView.setTag(holder);
		} else {
			Object obj = convertView.getTag();
			if(!(obj instanceof WorkNewsViewHolder)){
				holder = new WorkNewsViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_search_news_item, null);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.news_title);
			} else {
				holder = (WorkNewsViewHolder) convertView.getTag();
			}
		}
		if(entry != null){
			holder.mTitle.setText(entry.getTitle());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if("news".equals(entry.getType())){
						DetailsDispatcher.execute(context, entry.getItem_id(), entry.getMoudle_type()+"", "", "", entry.getTitle());
					} else {
						Intent intent = new Intent(context,
								WorkDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("news_id", String.valueOf(entry.getId()));
						bundle.putString("tagid", entry.getType());
						bundle.putString("news_type", "15");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}
	
	
	/**
	 * Shows the name, the cunweihui value as the address text, and the income wrapped in fixed
	 * prefix and suffix text. When there is no income, the income field is blanked.
	 */
	private View initFupinType(View convertView,final SearchResult searchResult){
		WorkFupinViewHolder holder = null;
		if (convertView == null) {
			holder = new WorkFupinViewHolder();
			convertView = initFupinCenterView(holder);
			convertView.setTag(holder);
		} else {
			Object obj = convertView.getTag();
			if(!(obj instanceof WorkFupinViewHolder)){
				holder = new WorkFupinViewHolder();
				convertView = initFupinCenterView(holder);
			} else {
				holder = (WorkFupinViewHolder) convertView.getTag();
			}
		}
		holder.mName.setText(searchResult.getName());
		holder.mAddress.setText(searchResult.getCunweihui());
		if(CheckUtils.isNoEmptyStr(searchResult.getIncome())){
			holder.mIncome.setText("收入:" + searchResult.getIncome() + "元");
		} else {
			holder.mIncome.setText("");
		}
		
		// Loads the picture only when a URL is present, else shows the layout's default head. The
		// wifi-only flag is read from settings on every bind.
		if (CheckUtils.isNoEmptyStr(searchResult.getPicture())) {
			ImageUtils.loadBitmapOnlyWifi(searchResult.getPicture(), holder.mPic,SettingManager.getWifiDownloadImage(context),0);
		} else {
			ImageUtils.setImageViewBitmap(null, holder.mPic, R.drawable.icon_user);
		}
		
		// Passes the result id as the string extra "id".
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FupinDetailActivity.class);
				Bundle bundle = new Bundle();
				intent.putExtra("id", String.valueOf(searchResult.getId()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	/**
	 * Inflates person_item and fills the holder's four views; the caller is responsible for
	 * setting the tag.
	 */
	public View initFupinCenterView(WorkFupinViewHolder holder) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.person_item, null);
		holder.mName = (TextView) convertView.findViewById(R.id.person_name);
		holder.mAddress = (TextView) convertView.findViewById(R.id.person_address);
		holder.mIncome = (TextView) convertView.findViewById(R.id.person_income);
		holder.mPic = (ImageView) convertView.findViewById(R.id.person_pic);
		return convertView;
	}

	
	/**
	 * Only the first five fields are filled, by initNormalCenterView.
	 */
	static class WorkLogViewHolder {
		TextView mType;
		TextView mTitle;
		TextView mDate;
		TextView mPublisher;
		ImageView mImg;
		TextView mName;
		TextView mAddress;
		TextView mIncome;
		ImageView mPic;
	}
	
	static class WorkFupinViewHolder {
		TextView mName;
		TextView mAddress;
		TextView mIncome;
		ImageView mPic;
	}
	
	static class WorkNewsViewHolder {
		TextView mTitle;
	}

}
