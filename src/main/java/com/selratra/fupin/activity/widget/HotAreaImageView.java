/*
 * Loads one page image off the main thread and treats taps on it as hits on polygon hot areas.
 * setPdfImage cancels any earlier load and starts a PageLoadTask, which fetches or reads the file,
 * scales it to the page width and returns it through onPageLoaded. The CallBackAction's indicator
 * is shown when a load starts and hidden when it finishes, even on failure. onTouchEvent turns a
 * press released within touch slop into a tap; findArea scales that point to page coordinates, and
 * contains runs an even-odd test on each area's coordinate list.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.selratra.fupin.base.ImageCache;
import com.selratra.fupin.entry.Area;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.imageloader.ImageManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.CompatUtils;
import com.selratra.fupin.utils.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * One newspaper page: the page image, fitted to the given width. The image comes from the image
 * cache (the page download puts it there) or from the network; the CallBackAction shows the
 * progress while it loads. A tap inside one of the page's hot areas opens its article (doAction);
 * the area coordinates are on a page of the given width, so taps are scaled from the view's width.
 */
public class HotAreaImageView extends ImageView {

	public interface CallBackAction {
		/**
		 * Opens the article with this news id.
		 */
		void doAction(String newsId);

		/**
		 * Shows (View.VISIBLE) or hides (View.GONE) the loading progress.
		 */
		void setLoadingVisible(int visibility);
	}

	/**
	 * May be null; every use checks it first.
	 */
	private CallBackAction callBack;
	/**
	 * Page shown or loading now; setPdfImage compares by identity, not equality, to decide whether
	 * to reload.
	 */
	private PaperImage pdfImage;
	/**
	 * Only the latest load is kept. A cancelled AsyncTask does not run onPostExecute, so a stale
	 * page never replaces a newer one.
	 */
	private PageLoadTask loadTask;
	/** 版面宽度(热区坐标所在的宽度) */
	private int pageWidth;
	/**
	 * Where the current press started, compared with the release point to tell a tap from a swipe.
	 */
	private float downX, downY;

	public HotAreaImageView(Context context) {
		super(context);
	}

	public HotAreaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(CallBackAction callBack) {
		this.callBack = callBack;
	}

	/**
	 * Shows the page image scaled to width. The string is "" at the only call and is not used.
	 * A page already shown is not loaded again.
	 */
	public void setPdfImage(PaperImage image, String s, int width) {
		if (image == null) {
			return;
		}
		// The same object is already drawn, so the load is skipped but the indicator is still
		// hidden.
		if (image == pdfImage && getDrawable() != null) {
			if (callBack != null) {
				callBack.setLoadingVisible(View.GONE);
			}
			return;
		}
		pdfImage = image;
		// Hot-area coordinates are taken to lie on a page this many pixels wide, and findArea
		// scales taps by it.
		pageWidth = width;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (callBack != null) {
			callBack.setLoadingVisible(View.VISIBLE);
		}
		loadTask = new PageLoadTask(this, image.getImg(), width);
		CompatUtils.executeAsyncTask(loadTask);
	}

	/** 按下后没有移动(没有翻页)就抬起算一次点击，点在哪个热区里就打开它的文章 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true on ACTION_DOWN is what makes the matching ACTION_UP arrive here; other
		// actions, such as moves, go to ImageView's own handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Both axes must stay within the system touch slop, so a press that travelled further,
			// such as a page swipe, opens nothing.
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				Area area = findArea(event.getX(), event.getY());
				if (area != null && callBack != null) {
					callBack.doAction(area.getNewsid());
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** 包含该点的热区，没有时为null */
	private Area findArea(float x, float y) {
		if (pdfImage == null || pdfImage.getAreas() == null) {
			return null;
		}
		// Converts view pixels to page pixels: with pageWidth 1000 and a 500 px wide view, a tap
		// at (100, 40) is tested at (200, 80). y uses the same ratio because the bitmap was scaled
		// keeping its aspect; before layout the point is used unscaled.
		float scale = getWidth() > 0 && pageWidth > 0 ? (float) pageWidth / getWidth() : 1f;
		// When areas overlap, the first match in list order wins.
		for (Area area : pdfImage.getAreas()) {
			if (contains(area.getCoords(), x * scale, y * scale)) {
				return area;
			}
		}
		return null;
	}

	/** 射线法判断点是否在多边形 "x1,y1,x2,y2,..." 里 */
	private static boolean contains(String coords, float x, float y) {
		if (CheckUtils.isEmptyStr(coords)) {
			return false;
		}
		String[] xy = coords.split(",");
		// A trailing odd number is dropped; with fewer than two points no edge can straddle y, so
		// the result is false.
		int n = xy.length / 2;
		boolean inside = false;
		try {
			// j trails i by one vertex, so the first edge joins the last vertex to the first and
			// closes the polygon.
			for (int i = 0, j = n - 1; i < n; j = i++) {
				float xi = Float.parseFloat(xy[2 * i].trim()), yi = Float.parseFloat(xy[2 * i + 1].trim());
				float xj = Float.parseFloat(xy[2 * j].trim()), yj = Float.parseFloat(xy[2 * j + 1].trim());
				// Flips inside for each edge that straddles the horizontal line through y and
				// crosses it right of x. The straddle test runs first, so yj - yi is never 0 in
				// the division. Example: for square 0,0,10,0,10,10,0,10 and point (5,5), only the
				// vertical edges straddle, and only the one at x=10 lies to the right, so the
				// single flip gives inside.
				if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
					inside = !inside;
				}
			}
		} catch (NumberFormatException e) {
			// Any non-numeric coordinate makes the whole area miss instead of throwing.
			return false;
		}
		return inside;
	}

	private void onPageLoaded(Bitmap bitmap) {
		// Clears the finished task, so the next setPdfImage has nothing to cancel.
		loadTask = null;
		// A failed load keeps the previous image on screen but still hides the indicator.
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
		if (callBack != null) {
			callBack.setLoadingVisible(View.GONE);
		}
	}

	/**
	 * Reads the page from the image cache, downloading it first when it is not there, and scales
	 * it to the target width.
	 */
	static class PageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Held weakly, so a pending load does not keep a closed screen's view alive.
		 */
		private WeakReference<HotAreaImageView> viewReference;
		private String url;
		private int width;

		PageLoadTask(HotAreaImageView view, String url, int width) {
			viewReference = new WeakReference<HotAreaImageView>(view);
			this.url = url;
			this.width = width;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (CheckUtils.isEmptyStr(url)) {
				return null;
			}
			try {
				File file;
				// Remote pages are downloaded to the image-cache file for their URL; any other
				// string is read as a local file path.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					file = ImageCache.getInstance().getFileForKey(url);
					if (!ImageManager.download(url, file)) {
						return null;
					}
				} else {
					file = new File(url);
				}
				Bitmap bitmap = ImageUtils.readImageFromFile(file);
				if (bitmap != null && width > 0 && bitmap.getWidth() != width) {
					// Keeps the aspect ratio: a 2000x3000 page scaled to width 1000 becomes
					// 1000x1500, and the height is never below 1 px.
					int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				return bitmap;
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			HotAreaImageView view = viewReference.get();
			if (view != null) {
				view.onPageLoaded(bitmap);
			}
		}
	}
}
