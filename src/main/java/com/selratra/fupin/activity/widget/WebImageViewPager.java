/*
 * A ViewPager whose touch interception turns an IllegalArgumentException or
 * ArrayIndexOutOfBoundsException from the superclass into a "not intercepted" answer.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WebImageViewPager extends ViewPager {
	public WebImageViewPager(Context context) {
		super(context);
	}
	
	public WebImageViewPager(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * When either exception is thrown, false is returned so the event goes on to the child view.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = false;
		try {
			intercepted = super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		return intercepted;
	}
}
