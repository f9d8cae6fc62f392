/*
 * Flattens a list of NewsGroup into the inherited rows list that NewsSingleItemAdapter draws. rows
 * is derived from groups, so setData and updateMoreData always call buildRows before
 * notifyDataSetChanged; without that the rows would go stale. Null groups, null Items and cards
 * that isShowable rejects are skipped. getMaxId walks the groups backwards to find the last
 * sub-item id to page from.
 */
package com.selratra.fupin.activity.adapter;

import com.selratra.fupin.activity.adapter.template.WorkSpaceTemplate;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.NewsActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;

/**
 * The news list: the cards of all groups, one row per Items, in group order. On ConditionActivity
 * and NewsActivity the groups are shaped by WorkSpaceTemplate.getWorkSpaceGridView, so the
 * work-space grid row always shows, even with no news.
 */
public class MergeAdapter extends NewsSingleItemAdapter {

	private ArrayList<NewsGroup> groups = new ArrayList<NewsGroup>();

	public MergeAdapter(BaseActivity context) {
		super(context);
	}

	/**
	 * Replaces the groups and redraws. null is taken as an empty list.
	 */
	public void setData(ArrayList<NewsGroup> groups) {
		if (context instanceof ConditionActivity || context instanceof NewsActivity) {
			// A copy gets the grid group, so the caller's list, which it may be caching, does not.
			groups = WorkSpaceTemplate.getWorkSpaceGridView(groups == null ? null : new ArrayList<NewsGroup>(groups));
		}
		this.groups = groups == null ? new ArrayList<NewsGroup>() : groups;
		buildRows();
		notifyDataSetChanged();
	}

	/**
	 * The adapter's own list, never null.
	 */
	public ArrayList<NewsGroup> getData() {
		return groups;
	}

	/**
	 * Appends a following page and redraws. The work-space grid row stays last.
	 */
	public void updateMoreData(ArrayList<NewsGroup> addGroups) {
		if (addGroups != null) {
			// The insert point is normally the end, but it moves one back when the last group is
			// the grid. E.g. groups [A, B, grid] with a new page [C] become [A, B, C, grid].
			int at = groups.size();
			if (at > 0 && isGridGroup(groups.get(at - 1))) {
				at--;
			}
			groups.addAll(at, addGroups);
		}
		buildRows();
		notifyDataSetChanged();
	}

	/**
	 * Id of the last news item shown (the oldest), from which the next page follows. "" when
	 * nothing is shown.
	 */
	public String getMaxId() {
		for (int i = groups.size() - 1; i >= 0; i--) {
			NewsGroup group = groups.get(i);
			// Groups and Items without sub-items are passed over, including the grid group, so
			// they never end the search with an empty id.
			if (group == null || group.getItems() == null) {
				continue;
			}
			ArrayList<Items> itemsList = group.getItems();
			for (int j = itemsList.size() - 1; j >= 0; j--) {
				Items items = itemsList.get(j);
				if (items != null && CheckUtils.isNoEmptyList(items.getItems_sub())) {
					ArrayList<NewsItem> subs = items.getItems_sub();
					// The id comes from the final sub-item of the last Items that has any; a null
					// id is returned as "".
					String id = subs.get(subs.size() - 1).getId();
					return id == null ? "" : id;
				}
			}
		}
		return "";
	}

	private void buildRows() {
		// Rebuilt from scratch each time, so cards are not added twice when a page is appended.
		rows.clear();
		for (NewsGroup group : groups) {
			if (group == null || group.getItems() == null) {
				continue;
			}
			for (Items items : group.getItems()) {
				if (isShowable(items)) {
					rows.add(items);
				}
			}
		}
	}

	private boolean isGridGroup(NewsGroup group) {
		return group != null && CheckUtils.isNoEmptyList(group.getItems())
				&& WORK_SPACE_GRID.equals(group.getItems().get(0).getStyle());
	}
}
