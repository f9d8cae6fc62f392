/*
 * Builds or recycles the row for a card whose first news item is shown as a large cropped picture
 * with a title, a comment count and, through AdapterUtils.showMediasView, a video mark and a
 * duration. The row is reused only when its tag is a Pic2Type1ViewHolder; otherwise
 * template_pic1_type8 is inflated and wired through initView. On each bind the picture box is
 * sized from ImageUtils, the cover loads under the wifi-only flag, and a click opens the item.
 */
package com.selratra.fupin.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.utils.ImageUtils;

public class Pic1Type8Template {
    /**
     * Precondition: items must hold at least one sub-item, since only entry 0 is read and an empty
     * list makes get(0) throw.
     */
    public static View getPic1Type8(View convertview, Items items, LayoutInflater inflater, boolean isOnlyWifi,
            BaseActivity context) {
        AdapterUtils.Pic2Type1ViewHolder holder;
        if (convertview == null) {
            holder = new AdapterUtils.Pic2Type1ViewHolder();
            convertview = inflater.inflate(R.layout.template_pic1_type8, null);
            initView(holder, convertview);
        } else {
            Object tag = convertview.getTag();
            if (tag instanceof AdapterUtils.Pic2Type1ViewHolder) {
                holder = (AdapterUtils.Pic2Type1ViewHolder) tag;
            } else {
                holder = new AdapterUtils.Pic2Type1ViewHolder();
                convertview = inflater.inflate(R.layout.template_pic1_type8, null);
                initView(holder, convertview);
            }
        }
        final NewsItem newsItem = items.getItems_sub().get(0);
        holder.title1.setText(newsItem.getTitle());
        int widthPixels = ImageUtils.getSingImageWidth(context);
        int heightPixels = ImageUtils.getPicImageHeight(context);
        // The same width and height go to both the container and the picture so that the picture
        // fills its box exactly; the sizes are recomputed on every bind.
        LinearLayout.LayoutParams rParams = new LinearLayout.LayoutParams(widthPixels, heightPixels);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        holder.rLayout.setLayoutParams(rParams);
        holder.pic1.setLayoutParams(params);
        // CENTER_CROP scales the cover to cover the whole box and crops the overflow, so every row
        // has the same picture height whatever the image's aspect ratio.
        holder.pic1.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageUtils.loadBitmapOnlyWifi(newsItem.getCover(), holder.pic1, isOnlyWifi,
                R.drawable.change_pic_default_muti_pic_big);
        // The holder field named title2 carries the comment count in this template.
        AdapterUtils.showCommentCountView(newsItem.getNums(), holder.title2);
        // The media views are filled from the item's type and media list; the last argument is
        // passed as null here.
        AdapterUtils.showMediasView(newsItem.getType(), newsItem.getMedias(), holder.video1, holder.time1, null);
        convertview.setOnClickListener(new NewsListItemClickListener(context, null, newsItem));
        return convertview;
    }

    /**
     * Wires the six views once and stores the holder as the row's tag, which the instanceof check
     * in getPic1Type8 uses for reuse.
     */
    private static void initView(AdapterUtils.Pic2Type1ViewHolder holder, View convertview) {
        holder.rLayout = (RelativeLayout) convertview.findViewById(R.id.pic1_type8_top);
        holder.title1 = (TextView) convertview.findViewById(R.id.pic1_type8_title);
        holder.pic1 = (ImageView) convertview.findViewById(R.id.pic1_type8_pic);
        holder.title2 = (TextView) convertview.findViewById(R.id.pic1_type8_comment_count);
        holder.video1 = (ImageView) convertview.findViewById(R.id.pic1_type8_video_pic);
        holder.time1 = (TextView) convertview.findViewById(R.id.pic1_type8_video_time);
        convertview.setTag(holder);
    }
}
