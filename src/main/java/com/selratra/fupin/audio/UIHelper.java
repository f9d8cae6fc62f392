/*
 * Callback contract with a single onResume method for implementers to act on.
 */
package com.selratra.fupin.audio;

public interface UIHelper {

	public void onResume();

}
