/*
 * A HorizontalScrollView subclass with no added behaviour; both constructors only pass through,
 * the second for inflation from XML.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the picture-group navigation row.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
