/*
 * Builds or recycles the list row for a card that shows its first news item as one picture with a
 * title, a description and a comment count. getPic1Type2 reuses the passed row only when its tag
 * is the BaseType3ViewHolder that initView stores; any other row is replaced by a newly inflated
 * template_pic1_type2 view, so a row from another template is never filled through the wrong
 * holder. It then fills the views from item 0 of the card and attaches a click listener that opens
 * that item.
 */
package com.selratra.fupin.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.entry.Num;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.util.List;

public class Pic1Type2Template {
    /**
     * Precondition: items and its sub-item list must be non-null and the list must hold at least
     * one entry, because only entry 0 is read. isOnlyWifi is passed unchanged to the image loader.
     */
    public static View getPic1Type2(View convertview, Items items, LayoutInflater inflater, boolean isOnlyWifi,
            BaseActivity context) {
        AdapterUtils.BaseType3ViewHolder holder;
        if (convertview == null) {
            holder = new AdapterUtils.BaseType3ViewHolder();
            convertview = inflater.inflate(R.layout.template_pic1_type2, null);
            initView(holder, convertview);
        } else {
            Object tag = convertview.getTag();
            // A recycled row may come from a different template; only a row whose tag is this
            // holder type can be refilled, so anything else is discarded and inflated again.
            if (tag instanceof AdapterUtils.BaseType3ViewHolder) {
                holder = (AdapterUtils.BaseType3ViewHolder) tag;
            } else {
                holder = new AdapterUtils.BaseType3ViewHolder();
                convertview = inflater.inflate(R.layout.template_pic1_type2, null);
                initView(holder, convertview);
            }
        }
        // Only the first sub-item is shown; any further entries are ignored, and an empty list
        // makes get(0) throw.
        NewsItem newsItem = items.getItems_sub().get(0);
        // 评论数量
        List<Num> nums = newsItem.getNums();
        AdapterUtils.showCommentCountView(nums, holder.count);
        // 标题
        String title = newsItem.getTitle();
        // A null or empty title uses GONE rather than INVISIBLE so the row closes up instead of
        // keeping a blank line; the same rule applies to the description below.
        if (CheckUtils.isNoEmptyStr(title)) {
            holder.title.setText(title);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }
        // 描述
        String desc = newsItem.getDescription();
        if (CheckUtils.isNoEmptyStr(desc)) {
            holder.desc.setText(desc);
            holder.desc.setVisibility(View.VISIBLE);
        } else {
            holder.desc.setVisibility(View.GONE);
        }
        // No image load is started when the cover is empty; the layout's default picture shows.
        if (!CheckUtils.isEmptyStr(newsItem.getCover())) {
            ImageUtils.loadBitmapOnlyWifi(newsItem.getCover(), holder.pic, isOnlyWifi,
                    R.drawable.change_pic_default_subject);
        } else {
            ImageUtils.setImageViewBitmap(null, holder.pic, R.drawable.change_pic_default_muti_pic_big);
        }
        // A new listener is set on every bind so that a recycled row opens the item it now shows,
        // not the one it showed before.
        convertview.setOnClickListener(new NewsListItemClickListener(context, null, newsItem));
        return convertview;
    }

    /**
     * Looks up the four child views once and stores the holder as the row's tag, which is what the
     * instanceof check in getPic1Type2 relies on for later reuse.
     */
    private static void initView(AdapterUtils.BaseType3ViewHolder holder, View convertview) {
        holder.pic = (ImageView) convertview.findViewById(R.id.pic1_type2_image);
        holder.count = (TextView) convertview.findViewById(R.id.pic1_type2_count);
        holder.title = (TextView) convertview.findViewById(R.id.pic1_type2_title);
        holder.desc = (TextView) convertview.findViewById(R.id.pic1_type2_desc);
        convertview.setTag(holder);

    }
}
