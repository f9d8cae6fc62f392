/*
 * Builds or recycles one list row for an Items entry, and picks one of two bottom bars by whether
 * its first NewsItem has a cover image. getBaseType4View reuses convertView when its tag already
 * holds the matching holder. Otherwise it inflates template_base_type4 and lets initView fill a
 * fresh holder and attach it. It then binds the item and installs a click listener. initView must
 * run before any binding, because binding reaches views only through the holder fields it sets.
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
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;

/**
 * 
 * @ClassName: BaseType4Template
 * @Description: 头部带图片的 通用ListItem 使用模板
 */
public class BaseType4Template {

    /**
     * 
     * @Title: getBaseType4View
     * @Description: 得到 Base type 4 的view。
     * @param @param convertView
     * @param @param data
     * @param @param inflater
     * @param @param onlyWIFI
     * @param @param context
     * @param @return 设定文件
     * @return View 返回类型
     */
    public static View getBaseType4View(View convertView, final Items data,
            LayoutInflater inflater,
            boolean onlyWIFI,
            final BaseActivity context) {
        View rootView = null;
        AdapterUtils.BaseType2ViewHolder viewHolder = null;
        // A tag of another holder type means convertView came from a different template, so its
        // views cannot be reused and a new row is inflated instead.
        if (convertView == null) {
            viewHolder = new AdapterUtils.BaseType2ViewHolder();
            rootView = inflater.inflate(R.layout.template_base_type4, null);
            initView(viewHolder, rootView);

        }
        else {
            rootView = convertView;
            Object obj = convertView.getTag();
            if (obj instanceof AdapterUtils.BaseType2ViewHolder) {
                viewHolder = (AdapterUtils.BaseType2ViewHolder) obj;

            }
            else {
                viewHolder = new AdapterUtils.BaseType2ViewHolder();
                rootView = inflater.inflate(R.layout.template_base_type4, null);
                initView(viewHolder, rootView);
            }
        }

        // Only the sub-item at index 0 is read, so data must hold at least that one entry.
        NewsItem item = data.getItems_sub().get(0);
        String coverImg = item.getCover();
        // Both branches set the visibility of backImg, layout and mImgLayout, so a recycled row
        // never keeps the arrangement of the item it showed before. For example, an empty cover
        // hides the image and its bar and shows layout, with the comment count in mCount. A
        // non-empty cover does the reverse and puts the count in mFlag.
        if (CheckUtils.isEmptyStr(coverImg)) {
            viewHolder.backImg.setVisibility(View.GONE);
            viewHolder.layout.setVisibility(View.VISIBLE);
            viewHolder.mImgLayout.setVisibility(View.GONE);
            AdapterUtils.showCommentCountView(item.getNums(),
                    viewHolder.mCount);
            viewHolder.mTime.setText("6758");
        } else {
            viewHolder.layout.setVisibility(View.GONE);
            viewHolder.mImgLayout.setVisibility(View.VISIBLE);
            viewHolder.mDate.setText("6758");
            AdapterUtils.showCommentCountView(item.getNums(),viewHolder.mFlag);
            viewHolder.backImg.setVisibility(View.VISIBLE);
            // The caller's onlyWIFI flag is passed on, with change_img_default as the fallback
            // drawable.
            ImageUtils.loadBitmapOnlyWifi(coverImg,
                    viewHolder.backImg, onlyWIFI,
                    R.drawable.change_img_default);
        }
        viewHolder.mDesc.setText("北京市人民政府办公厅");
        viewHolder.mTitle.setText(item.getTitle());
        ImageUtils.loadBitmapOnlyWifi("", viewHolder.mAudioPic,
                onlyWIFI);
        // A new listener is attached on every bind, so a reused row opens the item it now shows
        // rather than an earlier one.
        rootView.setOnClickListener(new NewsListItemClickListener(context,
                null, item));
        return rootView;
    }

    /**
     * Caches each view of the row in the holder and stores the holder as the root's tag, which is
     * what the instanceof check in getBaseType4View looks for on reuse.
     */
    private static void initView(AdapterUtils.BaseType2ViewHolder viewHolder,
            View rootView) {
        viewHolder.backImg = (ImageView) rootView
                .findViewById(R.id.base_type4_img);
        viewHolder.mAudioPic = (ImageView) rootView
                .findViewById(R.id.base_type4_top_icon);
        viewHolder.mTitle = (TextView) rootView
                .findViewById(R.id.base_type4_title);
        viewHolder.mDesc = (TextView) rootView
                .findViewById(R.id.base_type4_loc_name);
        viewHolder.mCount = (TextView) rootView
                .findViewById(R.id.base_type4_comment_count);
        viewHolder.mTime = (TextView) rootView
                .findViewById(R.id.base_type4_read_count);
        viewHolder.mFlag = (TextView) rootView
                .findViewById(R.id.base_type5_comment_count);
        viewHolder.mDate = (TextView) rootView
                .findViewById(R.id.base_type5_read_count);
        viewHolder.layout = (RelativeLayout) rootView
                .findViewById(R.id.base_type4_bottom);
        viewHolder.mImgLayout = (RelativeLayout) rootView
                .findViewById(R.id.base_type5_bottom);
        rootView.setTag(viewHolder);
    }
}
