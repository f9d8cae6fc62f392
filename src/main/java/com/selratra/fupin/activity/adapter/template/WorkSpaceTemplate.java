/*
 * Builds the workspace grid row for the condition and news screens, and inserts its placeholder
 * into a list of news groups. getWorkSpaceGridView appends a group holding one item styled
 * "work_space_grid". getWorkSpaceView then inflates or reuses the grid, labels it from the child
 * channels of a channel list read from the "news_menu" cache file, and wires clicks to
 * ListFragmentDispatcher. The same childrenList supplies the labels and is captured by the click
 * listener, so a click at position n opens child n when that child exists.
 */
package com.selratra.fupin.activity.adapter.template;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.WorkSpaceAdapter;
import com.selratra.fupin.activity.listener.ListFragmentDispatcher;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.activity.ui.ConditionActivity;
import com.selratra.fupin.activity.ui.NewsActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkSpaceTemplate {

    /**
     * Reuses convertView only when its tag is a ViewHolder. A null view or any other view is
     * replaced by a fresh inflation, so the holder always points at a grid from this layout.
     */
    public static View getWorkSpaceView(View convertView, LayoutInflater inflater, final BaseActivity context) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.template_base_workspace, null);
            initView(holder, convertView);
        } else {
            Object obj = convertView.getTag();
            if ((obj instanceof ViewHolder)) {
                holder = (ViewHolder) obj;
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.template_base_workspace, null);
                initView(holder, convertView);
            }
        }

        // A new adapter is built on every call, so no items carry over from a recycled view.
        WorkSpaceAdapter adapter = new WorkSpaceAdapter(context);
        List<TopChannel> listChannel = getChannels();
        List<TopChannel> childrenList = null;
        // Cached channel 0 feeds ConditionActivity and channel 1 feeds NewsActivity; any other
        // activity, or a list without a second channel, leaves childrenList null.
        if (CheckUtils.isNoEmptyList(listChannel)) {
            if (context instanceof ConditionActivity) {
                childrenList = listChannel.get(0).getChildren();
            } else if (context instanceof NewsActivity && listChannel.size() > 1) {
                childrenList = listChannel.get(1).getChildren();
            }
        }
        String[] names = getChannelNameArray(childrenList);

        // fall back to the built-in item names when fewer than four channels are cached
        if (names == null || names.length < 4) {
            if (context instanceof ConditionActivity) {
                adapter.setItems(context.getResources().getStringArray(R.array.condition_workspace_item));
            } else if (context instanceof NewsActivity) {
                adapter.setItems(context.getResources().getStringArray(R.array.news_workspace_item));
            }
        } else {
            adapter.setItems(names);
        }

        holder.mGrid.setAdapter(adapter);

        // The listener receives childrenList even when fallback labels were used, and it ignores
        // clicks past the list's end.
        setListener(context, holder.mGrid, childrenList);

        return convertView;
    }

    /**
     * Caches the grid lookup on the inflated view's tag.
     */
    static class ViewHolder {
        public GridView mGrid;
    }

    private static void initView(ViewHolder holder, View convertView) {
        holder.mGrid = (GridView) convertView.findViewById(R.id.work_newsspace);
        convertView.setTag(holder);
    }

    /**
     * Mutates and returns the caller's list when it is non-empty. For null or empty input it
     * returns a new list holding only the grid group. Example: three groups whose second has five
     * items come back as four groups, with the second cut to its first item and the grid group
     * last.
     */
    public static ArrayList<NewsGroup> getWorkSpaceGridView(ArrayList<NewsGroup> groups) {

        // With at least two groups, the second is trimmed to a one-item list. A null second group,
        // or one with no items, is left as it is.
        if (groups != null && groups.size() >= 2) {
            NewsGroup newsGroup = groups.get(1);
            ArrayList<Items> items = new ArrayList<Items>();
            if (newsGroup != null) {
                ArrayList<Items> itemsTemp = newsGroup.getItems();
                if (CheckUtils.isNoEmptyList(itemsTemp)) {
                    items.add(newsGroup.getItems().get(0));
                    newsGroup.setItems(items);
                }
            }
        }

        ArrayList<NewsGroup> groupResult = new ArrayList<NewsGroup>();
        NewsGroup gridGroup = new NewsGroup();
        ArrayList<Items> itemList = new ArrayList<Items>();
        Items item = new Items();
        item.setStyle("work_space_grid");
        itemList.add(item);
        gridGroup.setItems(itemList);

        if (CheckUtils.isNoEmptyList(groups)) {
            groups.add(gridGroup);
        } else {
            groupResult.add(gridGroup);
            groups = groupResult;
        }

        return groups;
    }

    public static void deleteExtraItems(ArrayList<NewsGroup> groups) {
    }


    /**
     * Returns null when the cache file can't be read or deserialized, because every exception is
     * swallowed. The caller above treats null as no channels.
     */
    public static List<TopChannel> getChannels() {
        ArrayList list = null;
        try {
            String newsPath = FileUtils.getFileUrl("news_menu", "news_menu");
            list = (ArrayList) FileUtils.unserializeObject(newsPath);
        } catch (Exception e) {
        }
        return list;
    }

    private static void setListener(final Context context, GridView gridView, final List<TopChannel> childrenList) {
        if (gridView != null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bound check stops positions beyond the child count, such as extra
                    // fallback labels, from dispatching.
                    if (CheckUtils.isNoEmptyList(childrenList) && position < childrenList.size()) {
                        ListFragmentDispatcher.execute((Activity) context, childrenList.get(position));
                    }
                }
            });
        }
    }

    /**
     * Returns null for a null or empty list, otherwise the names in list order. A channel with a
     * null name contributes a null entry.
     */
    public static String[] getChannelNameArray(List<TopChannel> channelList) {
        if (CheckUtils.isEmptyList(channelList)) {
            return null;
        }
        List<String> channelNameList = new ArrayList<String>();
        for (TopChannel channel : channelList) {
            channelNameList.add(channel.getName());
        }

        String[] nameArray = new String[channelNameList.size()];
        return channelNameList.toArray(nameArray);
    }


}
