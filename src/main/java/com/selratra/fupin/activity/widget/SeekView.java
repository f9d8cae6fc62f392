/*
 * A FrameLayout subclass with no behaviour of its own; its content and visibility are set by the
 * code that holds it.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The floating audio bar of the left-menu screens. BaseActivity.initSeekView shows it only while
 * audio is playing.
 */
public class SeekView extends FrameLayout {

	public SeekView(Context context) {
		super(context);
	}

	public SeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
