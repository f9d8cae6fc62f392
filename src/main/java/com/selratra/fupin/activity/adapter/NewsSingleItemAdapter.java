/*
 * Draws Items news cards by mapping each card's style to a template class. getItemViewType finds
 * the index of the card's normalized style in STYLES, and getView switches on that index to pick
 * the template, so the order of STYLES and the case numbers must match. Subclasses such as
 * MergeAdapter fill rows; this class only reads it. The context, inflater and Wi-Fi image setting
 * are fixed at construction and passed to the template calls.
 */
package com.selratra.fupin.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selratra.fupin.activity.adapter.template.BaseType1Template;
import com.selratra.fupin.activity.adapter.template.BaseType2Template;
import com.selratra.fupin.activity.adapter.template.BaseType3Template;
import com.selratra.fupin.activity.adapter.template.BaseType4Template;
import com.selratra.fupin.activity.adapter.template.BaseType6Template;
import com.selratra.fupin.activity.adapter.template.BaseType7Template;
import com.selratra.fupin.activity.adapter.template.BaseType8Template;
import com.selratra.fupin.activity.adapter.template.BaseType9Template;
import com.selratra.fupin.activity.adapter.template.BaseTypeAudio2Template;
import com.selratra.fupin.activity.adapter.template.Pic1Type2Template;
import com.selratra.fupin.activity.adapter.template.Pic1Type3Template;
import com.selratra.fupin.activity.adapter.template.Pic1Type8Template;
import com.selratra.fupin.activity.adapter.template.Pic1Type9Template;
import com.selratra.fupin.activity.adapter.template.WorkSpaceTemplate;
import com.selratra.fupin.activity.ui.BaseActivity;
import com.selratra.fupin.entry.Items;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.CheckUtils;

import java.util.ArrayList;

/**
 * News cards, one row per Items. Each row is drawn by the template of its style, and every style
 * has its own view type, because several templates share a holder class and would otherwise reuse
 * each other's rows.
 */
public class NewsSingleItemAdapter extends BaseAdapter {

	/**
	 * The styles the templates draw. The index is the view type.
	 */
	private static final String[] STYLES = { "base_type1", "base_type2", "base_type3", "base_type4",
			"base_type6", "base_type7", "base_type8", "base_type9", "base_type_audio2", "pic1_type2",
			"pic1_type3", "pic1_type8", "pic1_type9", "work_space_grid" };

	/**
	 * Style of the synthetic row WorkSpaceTemplate.getWorkSpaceGridView adds. It has no sub-items.
	 */
	protected static final String WORK_SPACE_GRID = "work_space_grid";

	protected BaseActivity context;
	protected LayoutInflater inflater;
	/**
	 * Passed to the templates that load images. base_type7, base_type8, the pic1_type3 carousel
	 * and the grid do not receive it.
	 */
	protected boolean isOnlyWifi;
	/**
	 * The rows shown, in order.
	 */
	protected ArrayList<Items> rows = new ArrayList<Items>();

	public NewsSingleItemAdapter(BaseActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Read once, like ZhengWuAdapter.
		isOnlyWifi = SettingManager.getWifiDownloadImage(context);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One type per entry of STYLES, 14 in all, so the list keeps a separate pool of recycled
		// rows for each style.
		return STYLES.length;
	}

	@Override
	public int getItemViewType(int position) {
		// Uses the normalized style, so an unknown style, or a base_type6 card with one sub-item,
		// gets type 0 and is drawn by BaseType1Template.
		String style = getRowStyle(rows.get(position));
		for (int i = 0; i < STYLES.length; i++) {
			if (STYLES[i].equals(style)) {
				return i;
			}
		}
		// getRowStyle only returns entries of STYLES, so this line is not reached; it keeps the
		// type within range.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Items items = rows.get(position);
		// The case numbers are indexes into STYLES, e.g. case 8 is base_type_audio2. base_type1,
		// at index 0, goes to default.
		switch (getItemViewType(position)) {
		case 1:
			return BaseType2Template.getBaseType2View(convertView, items, inflater, isOnlyWifi, context);
		case 2:
			return BaseType3Template.getBaseType3View(convertView, items, inflater, isOnlyWifi, context);
		case 3:
			return BaseType4Template.getBaseType4View(convertView, items, inflater, isOnlyWifi, context);
		case 4:
			return BaseType6Template.getBaseType6View(convertView, items, inflater, isOnlyWifi, context);
		case 5:
			return BaseType7Template.getBaseType7View(convertView, items, inflater, context);
		case 6:
			return BaseType8Template.getBaseType8View(convertView, items, inflater, context);
		case 7:
			return BaseType9Template.getBaseType9View(convertView, items, inflater, isOnlyWifi, context);
		case 8:
			return BaseTypeAudio2Template.getView(convertView, items, inflater, isOnlyWifi, context);
		case 9:
			return Pic1Type2Template.getPic1Type2(convertView, items, inflater, isOnlyWifi, context);
		case 10:
			// The channel navigation above the carousel stays hidden; the work-space grid row
			// already offers those channels.
			return Pic1Type3Template.getPic1Type3(convertView, items, inflater, context, this, false);
		case 11:
			return Pic1Type8Template.getPic1Type8(convertView, items, inflater, isOnlyWifi, context);
		case 12:
			return Pic1Type9Template.getPic1Type9(convertView, items, inflater, isOnlyWifi, context);
		case 13:
			// The grid row takes no Items and is drawn from the context alone.
			return WorkSpaceTemplate.getWorkSpaceView(convertView, inflater, context);
		default:
			return BaseType1Template.getBaseType1View(convertView, items, inflater, isOnlyWifi, context);
		}
	}

	/**
	 * The style a row is drawn with. An unknown or missing style, and base_type6 with fewer than
	 * two sub-items, fall back to base_type1.
	 */
	protected static String getRowStyle(Items items) {
		String style = items.getStyle();
		if (WORK_SPACE_GRID.equals(style)) {
			return style;
		}
		// The grid check comes first because the grid has no sub-items. For base_type6,
		// getItems_sub must be non-null here; isShowable ensures this for rows that MergeAdapter
		// builds.
		if ("base_type6".equals(style) && items.getItems_sub().size() < 2) {
			return "base_type1";
		}
		// Known styles are returned as they are; e.g. pic1_type5 matches nothing and becomes
		// base_type1.
		for (String s : STYLES) {
			if (s.equals(style)) {
				return s;
			}
		}
		return "base_type1";
	}

	/**
	 * Every template except the grid reads the first sub-item, so a card without sub-items cannot
	 * be drawn.
	 */
	protected static boolean isShowable(Items items) {
		// A null card, or one whose sub-item list is null or empty, is dropped unless it is the
		// grid row.
		return items != null
				&& (WORK_SPACE_GRID.equals(items.getStyle()) || CheckUtils.isNoEmptyList(items.getItems_sub()));
	}
}
