/*
 * Builds or recycles a list row for a posted question, showing its author, text and time, plus a
 * status as an icon, a colored label and a name. getBaseType7View reuses convertView only when its
 * tag is a Pic2Type1ViewHolder. Otherwise it inflates template_base_type7 and lets initView cache
 * the views. It then binds the first sub-item and sets a click listener. The status code picks
 * both the icon and the label color.
 */
package com.selratra.fupin.activity.adapter.template;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.listener.NewsListItemClickListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;

/**
 * 
 * @ClassName: BaseType7Template
 * @Description: 网络问政 通用ListItem 使用模板
 */
public class BaseType7Template {

    /**
     * 
     * @Title: getBaseType7View
     * @Description: 得到类型7 的view
     * @param @param convertView
     * @param @param data（数据）
     * @param @param inflater
     * @param @param context（点击事件监听）
     * @param @return 设定文件
     * @return View 返回类型
     */
    @SuppressLint("ResourceAsColor")
	public static View getBaseType7View(View convertView, final Items data,
            LayoutInflater inflater,
            final BaseActivity context) {
        View rootView = null;
        AdapterUtils.Pic2Type1ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AdapterUtils.Pic2Type1ViewHolder();
            rootView = inflater.inflate(R.layout.template_base_type7, null);
            initView(viewHolder, rootView);
        } else {
            rootView = convertView;
            Object obj = convertView.getTag();
            if (obj instanceof AdapterUtils.Pic2Type1ViewHolder) {
                viewHolder = (AdapterUtils.Pic2Type1ViewHolder) obj;
            } else {
                viewHolder = new AdapterUtils.Pic2Type1ViewHolder();

                rootView = inflater.inflate(R.layout.template_base_type7,
                        null);
                initView(viewHolder, rootView);
            }
        }
        NewsItem item = data.getItems_sub().get(0);
        String name = item.getAuthor();
        // Only a null author gets the fixed fallback name; an empty string is shown as it is.
        if(name == null){
            viewHolder.name.setText("匿名网友");
        }else{
            viewHolder.name.setText(name);
        }
        viewHolder.content.setText(item.getTitle());
        viewHolder.time.setText(item.getTime());
        // equals is called on getStatus_code(), so the code must be non-null here. Codes "0" and
        // "2" both give the weishenhe icon in gray, "1" gives yishenhe in red, and "3" gives
        // yihuifu in green. Any other code leaves the icon and color as they already were on the
        // row.
        if(item.getStatus_code().equals("0")){
        	viewHolder.ivhuifu.setImageResource(R.drawable.weishenhe);
        	// context also serves as the source of resources, so it must not be null.
        	viewHolder.txhuifu.setTextColor(context.getResources().getColor(R.color.zuixin_weishenhe_gray));
        }else if(item.getStatus_code().equals("1")){
        	viewHolder.ivhuifu.setImageResource(R.drawable.yishenhe);
        	viewHolder.txhuifu.setTextColor(context.getResources().getColor(R.color.zuixin_yishenhe_red));
        }else if(item.getStatus_code().equals("2")){
        	viewHolder.ivhuifu.setImageResource(R.drawable.weishenhe);
        	viewHolder.txhuifu.setTextColor(context.getResources().getColor(R.color.zuixin_weishenhe_gray));
        }else if(item.getStatus_code().equals("3")){
        	viewHolder.ivhuifu.setImageResource(R.drawable.yihuifu);
        	viewHolder.txhuifu.setTextColor(context.getResources().getColor(R.color.zuixin_yhf_text_green));
        }
        // The label text comes from getStatus_name() for every code, apart from the branch that
        // colored it.
        viewHolder.txhuifu.setText(item.getStatus_name());
        // A fresh listener on each bind keeps a reused row pointed at the item it now shows.
        rootView.setOnClickListener(new NewsListItemClickListener(context,
                null, item));
        return rootView;
    }

    /**
     * 
     * @Title: initView
     * @param @param viewHolder（view的辅助类）
     * @param @param rootView 设定文件
     * @return void 返回类型
     */
    private static void initView(AdapterUtils.Pic2Type1ViewHolder viewHolder, View rootView) {
        viewHolder.name = (TextView) rootView.findViewById(R.id.wlwz_name);
        viewHolder.content = (TextView) rootView
                .findViewById(R.id.wlwz_content);
        viewHolder.time = (TextView) rootView.findViewById(R.id.wlwz_time);
        viewHolder.txhuifu = (TextView) rootView
                .findViewById(R.id.wlwz_txhuifu);
        viewHolder.ivhuifu = (ImageView) rootView
                .findViewById(R.id.wlwz_ishuifu);
        // Tagging the root with the holder is what lets the instanceof check in getBaseType7View
        // reuse this row later.
        rootView.setTag(viewHolder);
    }
}
