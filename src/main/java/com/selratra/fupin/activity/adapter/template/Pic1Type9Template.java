/*
 * Builds or recycles the row for a card whose first news item is shown as a top-size background
 * picture with a title and a comment count. The row is reused only when its tag is a
 * BaseType2ViewHolder; otherwise template_pic1_type9 is inflated and a new holder is wired in
 * initView. The flag, location name and read-count views get fixed literal text that is the same
 * for every item; only the picture, title, count and click target come from the item.
 */
package com.selratra.fupin.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.utils.ImageUtils;

public class Pic1Type9Template {
    public static View getPic1Type9(View convertview, Items items, LayoutInflater inflater, boolean isOnlyWifi,
            BaseActivity context) {
        AdapterUtils.BaseType2ViewHolder holder;
        if (convertview == null) {
            holder = new AdapterUtils.BaseType2ViewHolder();
            convertview = inflater.inflate(R.layout.template_pic1_type9, null);
            initView(holder, convertview);
        } else {
            Object tag = convertview.getTag();
            if (tag instanceof AdapterUtils.BaseType2ViewHolder) {
                holder = (AdapterUtils.BaseType2ViewHolder) tag;
            } else {
                holder = new AdapterUtils.BaseType2ViewHolder();
                convertview = inflater.inflate(R.layout.template_pic1_type9, null);
                initView(holder, convertview);
            }
        }
        // Only the first sub-item is read, so the card must hold at least one; an empty list makes
        // get(0) throw.
        final NewsItem newsItem = items.getItems_sub().get(0);
        int widthPixels = ImageUtils.getTopImageWidth(context);
        int heightPixels = ImageUtils.getTopImageHeight(context);
        // The picture box uses the same top-image width and height as the focus-image pager, and
        // is reset on every bind.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        holder.backImg.setLayoutParams(params);

        ImageUtils.loadBitmapOnlyWifi(newsItem.getCover(), holder.backImg, isOnlyWifi,
                R.drawable.change_pic_default_muti_pic_big);
        // 评论数量
        AdapterUtils.showCommentCountView(newsItem.getNums(), holder.mCount);
        holder.mTitle.setText(newsItem.getTitle());
        // These three views receive constant strings, so every row of this template shows the same
        // flag, name and count text.
        holder.mFlag.setText("突发");
        holder.mDesc.setText("北京市人民政府办公厅");
        holder.mTime.setText("6758");
        // A new listener on each bind keeps a recycled row opening the item it now shows.
        convertview.setOnClickListener(new NewsListItemClickListener(context, null, newsItem));
        return convertview;
    }

    /**
     * The holder fields are reused across templates: mDesc holds the location name and mTime the
     * read count here.
     */
    private static void initView(AdapterUtils.BaseType2ViewHolder holder, View convertview) {
        holder.backImg = (ImageView) convertview.findViewById(R.id.pic1_type9_pic);
        holder.mTitle = (TextView) convertview.findViewById(R.id.pic1_type9_title);
        holder.mDesc = (TextView) convertview.findViewById(R.id.pic1_type9_loc_name);
        holder.mCount = (TextView) convertview.findViewById(R.id.pic1_type9_comment_count);
        holder.mTime = (TextView)convertview.findViewById(R.id.pic1_type9_read_count);
        holder.mFlag = (TextView)convertview.findViewById(R.id.pic1_type9_top_name);
        convertview.setTag(holder);
    }
}
