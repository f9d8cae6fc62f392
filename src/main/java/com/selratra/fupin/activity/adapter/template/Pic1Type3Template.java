/*
 * Renders the top focus-image card: a ViewPager over the card's sub-items with a title, a corner
 * icon and a dot indicator, plus an optional two-page strip of channel buttons above it.
 * getPic1Type3 recycles the row by holder tag, sets the strip's visibility, and when a card is
 * given rebuilds both the navigation pager (initNavigation) and the image pager (initViewPager) on
 * every bind. The static map currentPos is shared by all calls and keyed by the first sub-item id,
 * so a card's starting page is looked up there each bind; the static navigationCurPosition picks
 * which navigation dot is lit. Both dot rows are rebuilt through initIndicator, which empties its
 * container before adding dots.
 */
package com.selratra.fupin.activity.adapter.template;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selratra.fupin.R;
import com.selratra.fupin.activity.adapter.NewsSingleItemAdapter;
import com.selratra.fupin.activity.adapter.TopGalleryAdapter;
import com.selratra.fupin.activity.listener.ListFragmentDispatcher;
import com.selratra.fupin.activity.listener.TopGalleryPageListener;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.entry.NewsItem;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.selratra.fupin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//顶部焦点图
public class Pic1Type3Template {
    /**
     * Index of the navigation dot to enable; setNavigationIndicator creates exactly two dots, so
     * only 0 or 1 addresses a child.
     */
    private static int navigationCurPosition = 0;
    /**
     * Static and public, so one map serves every row and every caller; a HashMap accepts the null
     * key used for a card without sub-items.
     */
    public static Map<String, Integer> currentPos = new HashMap<String, Integer>();

    /**
     * showNavigation is a boxed Boolean and is unboxed by the if below, so a null value throws
     * NullPointerException.
     */
    public static View getPic1Type3(View convertview, Items items, LayoutInflater inflater, BaseActivity context,
            NewsSingleItemAdapter newsSingleItemAdapter, Boolean showNavigation) {
        AdapterUtils.Pic1Type3ViewHolder holder;
        if (convertview == null) {
            holder = new AdapterUtils.Pic1Type3ViewHolder();
            convertview = inflater.inflate(R.layout.template_pic1_type3, null);
            initView(holder, convertview);
        } else {
            Object tag = convertview.getTag();
            if (tag instanceof AdapterUtils.Pic1Type3ViewHolder) {
                holder = (AdapterUtils.Pic1Type3ViewHolder) tag;
            } else {
                holder = new AdapterUtils.Pic1Type3ViewHolder();
                convertview = inflater.inflate(R.layout.template_pic1_type3, null);
                initView(holder, convertview);
            }
        }
        // 控制顶部导航是否显示
        if (showNavigation) {
            holder.mNavigation.setVisibility(View.VISIBLE);
        } else {
            holder.mNavigation.setVisibility(View.GONE);
        }

        // 没有卡片数据时隐藏焦点图
        if (items == null) {
            holder.mViewPager.setVisibility(View.GONE);
            holder.mMasklayout.setVisibility(View.GONE);
        } else {
            // 刷新顶部导航
            initNavigation(holder, context, holder.mNavigationGallery);

            initViewPager(holder, context, items, newsSingleItemAdapter);

            holder.mViewPager.setVisibility(View.VISIBLE);
            holder.mMasklayout.setVisibility(View.VISIBLE);

        }

        return convertview;
    }

    // 加载图片
    private static void initViewPager(AdapterUtils.Pic1Type3ViewHolder holder, BaseActivity context, final Items items,
            NewsSingleItemAdapter newsSingleItemAdapter) {
        // 设置viewpager高度
        int widthPixels = ImageUtils.getTopImageWidth(context);
        int heightPixels = ImageUtils.getTopImageHeight(context);
        // The pager's layout params are replaced on each bind with the top-image size from
        // ImageUtils, so the focus image keeps one fixed box whatever the page content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
        holder.mViewPager.setLayoutParams(layoutParams);

        // The key is the id of the first sub-item (null for a card without any). A position stored
        // under that id is restored. A new id starts at 0 and is recorded.
        String keyId = items.getItems_sub().isEmpty() ? null : items.getItems_sub().get(0).getId();
        final int currentPosition;
        // Example: the first bind of a card whose first sub-item id is "a" finds no entry, stores
        // 0 under "a" and starts on page 0; a later bind reads whatever is stored under "a" at
        // that time.
        if (currentPos.get(keyId) == null) {
            currentPos.put(keyId, 0);
            currentPosition = 0;
        } else {
            currentPosition = currentPos.get(keyId);
        }

        // A new adapter is created on every bind, so the pager always shows the current card's
        // sub-items.
        TopGalleryAdapter mAdapter = new TopGalleryAdapter(context, items);
        holder.mViewPager.setAdapter(mAdapter);
        if (items != null) {
            // With exactly one sub-item the pager is forced to page 0, whatever position is stored
            // for the card.
            if (items.getItems_sub().size() == 1) {
                holder.mViewPager.setCurrentItem(0);
            } else {
                holder.mViewPager.setCurrentItem(currentPosition);
            }
        }

        // 设置标题、角标和指示器
        if (items != null && items.getItems_sub().size() > 0) {
            final ArrayList<NewsItem> newsItems = items.getItems_sub();
            // Dots are shown only with two or more sub-items; INVISIBLE rather than GONE keeps
            // their space so the mask area does not change height between cards.
            if (newsItems.size() > 1) {
                holder.mTipGroupLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mTipGroupLayout.setVisibility(View.INVISIBLE);
            }
            if (mAdapter.getPageCount() >= 10) {
            }

            // The stored position must index an existing sub-item. Example: a stored 3 with two
            // sub-items skips the icon, title, dots and page listener entirely.
            if (currentPosition < newsItems.size()) {
                // The corner icon is the first right_icon entry of the current sub-item; it is
                // loaded with the wifi-only flag set to false, unlike the page images.
                if (newsItems.get(currentPosition).getRight_icon() != null
                        && newsItems.get(currentPosition).getRight_icon().size() > 0) {
                    ImageUtils.loadBitmapOnlyWifi(
                            newsItems.get(currentPosition).getRight_icon().get(0).getIcon_url(),
                            holder.mStatusFlag, false);
                    holder.mStatusFlag.setVisibility(View.VISIBLE);
                } else {
                    holder.mStatusFlag.setVisibility(View.GONE);
                }
                holder.mTitle.setText(newsItems.get(currentPosition).getTitle());
                int totalCount = mAdapter.getPageCount();
                // initIndicator adds one disabled dot per adapter page, then the dot at the
                // current position is enabled to mark it.
                initIndicator(totalCount, context, holder.mTipGroupLayout);
                holder.mTipGroupLayout.getChildAt(currentPosition).setEnabled(true);

                // The listener gets the page count, the flag, title and dot views, the list
                // adapter and the sub-items so it can update those views when the page changes.
                holder.mViewPager.setOnPageChangeListener(new TopGalleryPageListener(context, mAdapter.getPageCount(),
                        null, null, holder.mStatusFlag, holder.mTitle, holder.mTipGroupLayout, newsSingleItemAdapter,
                        newsItems));
            }

        } else {
            // A card with no sub-items shows no dots, keeping their space as above.
            holder.mTipGroupLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 初始化顶部导航
    private static void initNavigation(AdapterUtils.Pic1Type3ViewHolder holder, BaseActivity context,
            ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // Both navigation pages are inflated fresh on each call and handed to the pager adapter,
        // which owns them from then on.
        LinearLayout navigationOne = (LinearLayout) LinearLayout.inflate(context, R.layout.navigation_one, null);
        LinearLayout navigationTwo = (LinearLayout) LinearLayout.inflate(context, R.layout.navigation_two, null);

        LinearLayout one = (LinearLayout) navigationOne.findViewById(R.id.navigation);
        // 手动测量view
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        one.measure(w, h);
        int height1 = one.getMeasuredHeight();
        ViewGroup.LayoutParams layoutParams = one.getLayoutParams();
        int height = layoutParams.height;

        int widthPixels = ImageUtils.getTopImageWidth(context);
        // The navigation pager is as wide as the focus image and as tall as the measured button
        // row.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(widthPixels, height1);
        holder.mNavigationViewPager.setLayoutParams(layoutParams1);

        // The adapter installs the button click handlers in its constructor; the page listener
        // only switches the two navigation dots.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(context, navigationOne, navigationTwo);
        MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener(holder.mNavigationIndicator);
        holder.mNavigationViewPager.setAdapter(myPagerAdapter);
        holder.mNavigationViewPager.setOnPageChangeListener(myOnPageChangeListener);
        setNavigationIndicator(holder, context);
    }

    /**
     * 设置指示器当前高亮点
     */
    private static void setNavigationIndicator(AdapterUtils.Pic1Type3ViewHolder holder, BaseActivity context) {
        // Two dots, matching the two pages that MyPagerAdapter.getCount reports.
        int count = 2;
        initIndicator(count, context, holder.mNavigationIndicator);

        // 设置当前高亮显示的indicator
        holder.mNavigationIndicator.getChildAt(navigationCurPosition).setEnabled(true);
    }

    // 设置轮播指示器
    private static void initIndicator(int count, BaseActivity context, ViewGroup viewGroup) {
        // Emptying the group first keeps repeated binds from piling up dots in a recycled row.
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // Each dot is 6dp square with a 2dp left margin and a 2dp right margin, except the last
        // which gets 5dp on the right. Example: count 3 gives right margins of 2, 2 and 5 dp.
        for (int i = 0; i < count; i++) {
            ImageView indicatorItem = new ImageView(context);
            indicatorItem.setImageResource(R.drawable.indicator_item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(context, 6.0f),
                    Utils.dip2px(context, 6.0f));
            // 控制左右margin
            params.leftMargin = Utils.dip2px(context, 2.0f);
            if (i == count - 1) {
                params.rightMargin = Utils.dip2px(context, 5.0f);
            } else {
                params.rightMargin = Utils.dip2px(context, 2.0f);
            }
            // Every dot starts disabled; callers enable exactly the one for the current page
            // afterwards.
            indicatorItem.setEnabled(false);
            indicatorItem.setLayoutParams(params);
            viewGroup.addView(indicatorItem);
        }
    }

    /**
     * Looks up the pager, flag, title, dot rows, mask and navigation views once and stores the
     * holder as the row's tag for the reuse check in getPic1Type3.
     */
    private static void initView(AdapterUtils.Pic1Type3ViewHolder holder, View convertview) {
        holder.mViewPager = (ViewPager) convertview.findViewById(R.id.pic1_type3_viewPager);
        holder.mStatusFlag = (ImageView) convertview.findViewById(R.id.pic1_type3_flag_text);
        holder.mTitle = (TextView) convertview.findViewById(R.id.pic1_type3_title);
        holder.mTipGroupLayout = (LinearLayout) convertview.findViewById(R.id.pic1_type3_tip_group);
        holder.mMasklayout = (RelativeLayout) convertview.findViewById(R.id.pic1_type3_tab_mask);
        holder.mNavigationIndicator = (LinearLayout) convertview.findViewById(R.id.navigation_indicator);
        holder.mNavigation = (LinearLayout) convertview.findViewById(R.id.navigation);
        holder.mNavigationViewPager = (ViewPager) convertview.findViewById(R.id.navigation_viewpager);
        convertview.setTag(holder);
    }

    /**
     * Pager adapter with two fixed pages, the two navigation layouts; the channel list is fetched
     * from WorkSpaceTemplate when the adapter is created and read again on each tap.
     */
    private static class MyPagerAdapter extends PagerAdapter {
        private Activity mContext;
        private ViewGroup mNavigationOne;
        private ViewGroup mNavigationTwo;
        List<TopChannel> listChannel = WorkSpaceTemplate.getChannels();
        /**
         * Reassigned by each tap on either page before being read, so it holds the children of
         * whichever channel was last tapped.
         */
        List<TopChannel> childrenList = null;

        public MyPagerAdapter(Activity context, ViewGroup navigationOne, ViewGroup navigationTwo) {
            this.mContext = context;
            this.mNavigationOne = navigationOne;
            this.mNavigationTwo = navigationTwo;
            initListener();
        }

        /**
         * Each page layout must have at least four children, since getChildAt(0..3) is called on
         * both and a missing child would be null.
         */
        private void initListener() {
            LinearLayout navigationOne = (LinearLayout) mNavigationOne.findViewById(R.id.navigation_one);
            LinearLayout navigationTwo = (LinearLayout) mNavigationTwo.findViewById(R.id.navigation_two);
            // Button i opens child i of the first channel (page two: of the second). A tap is
            // ignored when that channel or its children are missing, or when i is past the end.
            for (int i = 0; i < 4; i++) {
                final int finalI = i;
                navigationOne.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CheckUtils.isNoEmptyList(listChannel)) {
                            childrenList = listChannel.get(0).getChildren();
                            if (CheckUtils.isNoEmptyList(childrenList) && finalI < childrenList.size()) {
                                ListFragmentDispatcher.execute(mContext, childrenList.get(finalI));
                            }
                        }
                    }
                });
            }
            for (int j = 0; j < 4; j++) {
                final int finalJ = j;
                navigationTwo.getChildAt(j).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Page two needs a second channel. Example: with a single channel in the
                        // list every tap on page two does nothing.
                        if (listChannel != null && listChannel.size() > 1) {
                            childrenList = listChannel.get(1).getChildren();
                            if (CheckUtils.isNoEmptyList(childrenList) && finalJ < childrenList.size()) {
                                ListFragmentDispatcher.execute(mContext, childrenList.get(finalJ));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object; // 用于判断是否由对象生成
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions other than 0 and 1 return null; getCount keeps the pager within those two.
            Object obj = null;
            if (position == 0) {
                container.addView(mNavigationOne);
                obj = mNavigationOne;
            } else if (position == 1) {
                container.addView(mNavigationTwo);
                obj = mNavigationTwo;
            }

            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view when its page is destroyed lets instantiateItem add the same view
            // again later, since a view with a parent cannot be added to another container.
            if (position == 0) {
                container.removeView(mNavigationOne); // 删除第一页视图
            } else if (position == 1) {
                container.removeView(mNavigationTwo);
            }
        }
    }

    /**
     * Keeps the two navigation dots in step with the selected navigation page; the scroll
     * callbacks are not used.
     */
    private static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private ViewGroup mViewGroup;

        private MyOnPageChangeListener(ViewGroup navigationIndicator) {
            this.mViewGroup = navigationIndicator;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Assumes the indicator group has two children, as setNavigationIndicator builds;
            // exactly one dot is enabled after each selection.
            if (position == 0) {
                mViewGroup.getChildAt(0).setEnabled(true);
                mViewGroup.getChildAt(1).setEnabled(false);
            } else if (position == 1) {
                mViewGroup.getChildAt(0).setEnabled(false);
                mViewGroup.getChildAt(1).setEnabled(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
