/*
 * Adds one to a donation count that is shown one character per child view, and briefly disables
 * the tapped button. onClick joins the text of every child of the layout into a number, adds one,
 * and, only when the network is reported connected, blocks repeat taps for three seconds and hands
 * the new count to AdapterUtils.showDonateCountView.
 */
package com.selratra.fupin.activity.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.fupin.activity.adapter.template.AdapterUtils;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.utils.DeviceParameter;

/**
 * @note 捐赠按钮背景监听器
 **/
public class HelpBtnClickListener implements View.OnClickListener {

    private LinearLayout layout;
    private Context context;
    @SuppressWarnings("unused")
    private NewsItem item;

    public HelpBtnClickListener(LinearLayout layout, Context context, NewsItem item) {
        super();
        this.layout = layout;
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        // Each child must be a TextView or the cast below throws; children "1", "2", "9" join to
        // "129", which becomes 130.
        int childCount = layout.getChildCount();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < childCount; i++) {
            TextView tv = (TextView) layout.getChildAt(i);
            buffer.append(tv.getText().toString());
        }
        int allCount = 0;
        try {
            allCount = Integer.parseInt(buffer.toString()) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DeviceParameter.isNetworkConnected()) {
            v.setEnabled(false);
            // The Handler binds to the looper of the calling thread, which is the UI thread for a
            // click, so re-enabling runs there after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 3000);

            AdapterUtils.showDonateCountView(layout, Integer.toString(allCount), context);
        }
    }
}
