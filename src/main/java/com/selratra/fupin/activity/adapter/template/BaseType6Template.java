/*
 * Builds or recycles a list row that shows two news entries in one layout, each with its title and
 * comment count and each clickable on its own. getBaseType6View reuses convertView only when its
 * tag is a BaseType6ViewHolder. Otherwise it inflates template_base_type6 and has initView cache
 * the views in a new holder tagged on the root. It then binds sub-items 0 and 1 into the two
 * halves.
 */
package com.selratra.fupin.activity.adapter.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;

/**
 * @ClassName: BaseType6Template
 * @Description: 显示两条新闻的 通用ListItem 使用模板
 */
public class BaseType6Template {

    /**
     * @param @param convertView
     * @param @param data
     * @param @param inflater
     * @param @param onlyWIFI
     * @param @param context
     * @param @return 设定文件
     * @return View 返回类型
     * @Title: getBaseType6View
     * @Description: 得到 Base type 6 的view。
     */
    public static View getBaseType6View(View convertView, final Items data,
            LayoutInflater inflater,
            boolean onlyWIFI,
            final BaseActivity context) {
        View rootView = null;
        AdapterUtils.BaseType6ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AdapterUtils.BaseType6ViewHolder();
            rootView = inflater.inflate(R.layout.template_base_type6, null);
            initView(viewHolder, rootView);

        }
        else {
            rootView = convertView;
            Object obj = convertView.getTag();
            if (obj instanceof AdapterUtils.BaseType6ViewHolder) {
                viewHolder = (AdapterUtils.BaseType6ViewHolder) obj;

            }
            else {
                viewHolder = new AdapterUtils.BaseType6ViewHolder();
                rootView = inflater.inflate(R.layout.template_base_type6, null);
                initView(viewHolder, rootView);
            }
        }

        // Both index 0 and index 1 are read, so data must hold at least two sub-items.
        NewsItem item0 = data.getItems_sub().get(0);
        NewsItem item1 = data.getItems_sub().get(1);
        viewHolder.title1.setText(item0.getTitle());
        AdapterUtils.showCommentCountView(item0.getNums(),
                viewHolder.count1);
        viewHolder.title2.setText(item1.getTitle());
        AdapterUtils.showCommentCountView(item1.getNums(),
                viewHolder.count2);
        // The listeners go on layout1 and layout2 rather than on the root, so a tap opens
        // whichever item was bound to that half. They are replaced on every bind, so a reused row
        // never opens an item it no longer shows.
        viewHolder.layout1.setOnClickListener(new NewsListItemClickListener(context,
                null, item0));
        viewHolder.layout2.setOnClickListener(new NewsListItemClickListener(context,
                null, item1));
        return rootView;
    }

    /**
     * Looks up the two halves and their text views, then sets the holder as the root's tag so
     * later calls can reuse the row.
     */
    private static void initView(AdapterUtils.BaseType6ViewHolder viewHolder,
            View rootView) {
        viewHolder.layout1 = (RelativeLayout) rootView
                .findViewById(R.id.base_type6_layout1);
        viewHolder.layout2 = (RelativeLayout) rootView
                .findViewById(R.id.base_type6_layout2);
        viewHolder.title1 = (TextView) rootView
                .findViewById(R.id.base_type6_title1);
        viewHolder.count1 = (TextView) rootView
                .findViewById(R.id.base_type6_count1);
        viewHolder.title2 = (TextView) rootView
                .findViewById(R.id.base_type6_title2);
        viewHolder.count2 = (TextView) rootView
                .findViewById(R.id.base_type6_count2);
        rootView.setTag(viewHolder);
    }
}
