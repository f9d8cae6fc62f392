package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selratra.fupin.base.ImageCache;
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
 * progress while it loads. Opening an article by a tap on its area (doAction) needs the area
 * coordinates, which Area does not carry yet.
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
		void setLoadingVisiable(int visiable);
	}

	private CallBackAction callBack;
	private PaperImage pdfImage;
	private PageLoadTask loadTask;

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
		if (image == pdfImage && getDrawable() != null) {
			if (callBack != null) {
				callBack.setLoadingVisiable(View.GONE);
			}
			return;
		}
		pdfImage = image;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (callBack != null) {
			callBack.setLoadingVisiable(View.VISIBLE);
		}
		loadTask = new PageLoadTask(this, image.getImg(), width);
		CompatUtils.executeAsyncTask(loadTask);
	}

	private void onPageLoaded(Bitmap bitmap) {
		loadTask = null;
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
		if (callBack != null) {
			callBack.setLoadingVisiable(View.GONE);
		}
	}

	/**
	 * Reads the page from the image cache, downloading it first when it is not there, and scales
	 * it to the target width.
	 */
	static class PageLoadTask extends AsyncTask<Void, Void, Bitmap> {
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
