package com.selratra.fupin.pulltorefresh.library_no_automatic_loading;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Label setters for the pull, release and refreshing states plus the sub-header line, and the
 * image and typeface used while loading.
 */
public interface ILoadingLayout {
	/**
	 * Set typeface.
	 *
	 * @param tf the desired typeface.
	 */

	public void setTextTypeface(Typeface tf);
	/**
	 * Set the Drawable to be used for the Loading Image.
	 * 
	 * @param imageDrawable - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the Label that is shown during the pull event, i.e. before a refresh.
	 * 
	 * @param pullLabel - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the Label that is shown during when in the Refreshing state.
	 * 
	 * @param refreshingLabel - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the Label that is shown during the release event, i.e. during a
	 * refresh.
	 * 
	 * @param releaseLabel - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set's the sub header text displayed underneath the main header.
	 * 
	 * @param label - CharSequence to display as Header Text
	 */
	public void setLastUpdatedLabel(CharSequence label);
}
