/*
 * Handles a tap on a news list row by opening either a secondary list for a news group or the
 * detail page for a single news item. onClick takes the group path whenever a group was given, and
 * otherwise the item path. The group path builds an intent for NewsSecondaryActivity from the
 * group's link, name, style and link type. The item path collects the item's fields and the
 * activity type of the hosting activity and hands them to DetailsDispatcher.executeRedirect.
 */
package com.selratra.fupin.activity.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.activity.ui.NewsSecondaryActivity;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.manager.DetailsDispatcher;

/**
 * 点击新闻列表项进入正文页面的监听器
 */
public class NewsListItemClickListener implements View.OnClickListener {
	
	private NewsGroup group;
	private NewsItem item;
	private BaseActivity context;
	@SuppressWarnings("unused")
	private String tag;
	
	public NewsListItemClickListener(BaseActivity context, NewsGroup group, NewsItem item) {
		super();
		this.context = context;
		this.group = group;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// A non-null group always wins, even if an item was also passed; the item path assumes
		// item is non-null.
		if(group != null){
			onClickGroup();
		}else{
			onClickItem();
		}
	}
	
	private void onClickGroup(){
		 String style = group.getGroup_style();
		 // An empty or null style does nothing, not even the transition.
		 if(!TextUtils.isEmpty(style)){
			 if("group_style1".equals(style)){ 
					// Style 1 opens only for link type "1" and passes menu_type "article". A link
					// "35" gives key "tagId35" and path_dir "35_test35".
					if ("1".equals(group.getGroup_link_type())) {
						Intent intent = new Intent(context, NewsSecondaryActivity.class);
						intent.putExtra("tagId", group.getGroup_link());
						intent.putExtra("menu_type", "article");
						intent.putExtra("key", "tagId" + group.getGroup_link());
						intent.putExtra("path_dir", group.getGroup_link() + "_test" + group.getGroup_link());
						intent.putExtra("name", group.getGroup_name());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}else if ("group_style5".equals(style)){
				String linkType = group.getGroup_link_type();
				// Style 5 accepts link types "3" and "1". It passes the link as both tagId and
				// news_id, and sets no menu_type.
				if ("3".equals(linkType)||"1".equals(linkType)) {
					Intent intent = new Intent(context, NewsSecondaryActivity.class);
					String tagId = group.getGroup_link();
					intent.putExtra("tagId", tagId);
					intent.putExtra("news_id", tagId);
					intent.putExtra("key", "tagId" + tagId);
					intent.putExtra("path_dir", tagId + "_test" + group.getGroup_link());
					intent.putExtra("name", group.getGroup_name());
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			 }
			 // 动画效果
			 context.overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
		 }
	}
	
	private void onClickItem(){
		String newsType = item.getType();
		String newsId = item.getId();
		String redirectType = item.getRedirect_type();
		String redirectUrl = item.getRedirect_url();
		String tagId = item.getTagid();
		// The paper name is the hosting activity's own type, not a field of the item.
		String paperName = context.getActivityType();
		String title = item.getTitle();
		DetailsDispatcher.executeRedirect(context, newsId, newsType, tagId, paperName, redirectType, redirectUrl, title);
	}

	/**
	 * 跳转到正文页面
	 * @param newsId
	 * @param newsType
	 * @param tagId
	 * @param paperName
	 * @param title
	 */
	@SuppressWarnings("unused")
	private void jumpToDetail(String newsId, String newsType, String tagId,
			String paperName, String title) {
		DetailsDispatcher.execute(context, newsId, newsType, tagId, paperName, title);
	}
}
