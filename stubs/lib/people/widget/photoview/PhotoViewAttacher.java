// Stand-in for PhotoViewAttacher of the PhotoView library (Chris Banes' PhotoView, repackaged as
// lib.people.widget.photoview), which is not on Maven Central. Only the nested tap interface
// that the app implements is here.
package lib.people.widget.photoview;

import android.view.View;

public class PhotoViewAttacher {

	/**
	 * Called when the user taps once on the view.
	 */
	public static interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
