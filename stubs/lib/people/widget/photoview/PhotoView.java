// Stand-in for PhotoView of the PhotoView library (Chris Banes' PhotoView, repackaged as
// lib.people.widget.photoview), which is not on Maven Central. Only what the app calls is here:
// an ImageView that reports single taps to an OnViewTapListener (no pinch zoom).
package lib.people.widget.photoview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

	private PhotoViewAttacher.OnViewTapListener onViewTapListener;
	private GestureDetector gestureDetector;

	/**
	 * Only the Context constructor is here, so this view cannot be inflated from a layout, unlike
	 * the library's PhotoView, which also has the AttributeSet constructors.
	 */
	public PhotoView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
					return true;
				}
				return false;
			}
		});
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		onViewTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
