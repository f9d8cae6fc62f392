/*
 * Declares two ways to set an empty view, a public one and an internal one.
 */
package com.selratra.fupin.pulltorefresh.library_no_automatic_loading.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
