// Stand-in for SlidingMenu of the jfeinstein10 SlidingMenu library
// (com.jeremyfeinstein.slidingmenu.lib), which is not on Maven Central. Only the member the app
// calls (showContent) is here: the menu is a state flag and showContent closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * Closes the menu and shows the content.
	 */
	public void showContent() {
		menuShowing = false;
	}
}
