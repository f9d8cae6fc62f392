/*
 * Decodes local image files off the main thread, downsampled toward a requested width and height,
 * and shows them in an ImageView. loadImage first gives the view a transparent placeholder
 * drawable that weakly references its task. A later call for the same view can then find that task
 * and cancel it when the path differs, or skip the new load when the path is the same. When
 * decoding ends, the task shows the bitmap only if the view's drawable still points back to it,
 * then fades it in.
 */
package com.selratra.fupin.imageloader;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selratra.fupin.R;
import com.selratra.fupin.base.App;
import com.selratra.fupin.utils.ImageUtils;

import java.lang.ref.WeakReference;

/**
 * 本地图片加载器，加载手机本地图片；大小可控
 *
 */
public class LocalImageLoader {
	
	/**
	 * 加载大图片根据路径
	 * @param url 图片路径
	 * @param imageView 显示的ImageView
	 */
	public static void loadImage(String url, ImageView imageView,int imageWidth,int imageHeight) {  
    	// False means this view already has a live task for the same path, so no second task
    	// starts.
    	if (cancelPotentialDownload(url, imageView)) {  
            final LocalImageLoaderTask task = new LocalImageLoaderTask(imageView);  
            task.url = url;
            LocalImageDrawable downloadedDrawable = new LocalImageDrawable(task);  
            // The placeholder must be set before execute so the view is tied to this task before
            // the task can finish, because onPostExecute checks that tie.
            imageView.setImageDrawable(downloadedDrawable);  
            // Sizes travel as strings because the task's parameter type is String, and
            // doInBackground parses them back.
            task.execute(url,String.valueOf(imageWidth),String.valueOf(imageHeight));  
        }  
    }
	
	 private static boolean cancelPotentialDownload(String url, ImageView imageView) {  
	        LocalImageLoaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);  
	  
	        if (bitmapDownloaderTask != null) {  
	            String bitmapUrl = bitmapDownloaderTask.url;  
	            // A task for a different path is cancelled so its result cannot land on the reused
	            // view.
	            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {  
	                bitmapDownloaderTask.cancel(true);  
	            } else {  
	                // The same URL is already being downloaded.  
	                return false;  
	            }  
	        }  
	        return true;  
	    }  
	  
	    /** 
	     * @param imageView Any imageView  
	     * @return Retrieve the currently active download task (if any) associated with this imageView. null if there is no such task.  
	     */  
	    private static LocalImageLoaderTask getBitmapDownloaderTask(ImageView imageView) {  
	        if (imageView != null) {  
	            Drawable drawable = imageView.getDrawable();  
	            // Any other drawable, including a bitmap already shown, means no task is pending
	            // for this view.
	            if (drawable instanceof LocalImageDrawable) {  
	                LocalImageDrawable downloadedDrawable = (LocalImageDrawable)drawable;  
	                return downloadedDrawable.getBitmapDownloaderTask();  
	            }  
	        }  
	        return null;  
	    }  
	    
	    static class LocalImageDrawable extends ColorDrawable {  
	        /**
	         * Weak so the placeholder does not keep a finished or abandoned task alive, and get
	         * may then return null.
	         */
	        private final WeakReference<LocalImageLoaderTask> bitmapDownloaderTaskReference;  
	  
	        public LocalImageDrawable(LocalImageLoaderTask bitmapDownloaderTask) {  
	            super(Color.TRANSPARENT);  
	            bitmapDownloaderTaskReference =  
	                new WeakReference<LocalImageLoaderTask>(bitmapDownloaderTask);  
	        }  
	  
	        public LocalImageLoaderTask getBitmapDownloaderTask() {  
	            return bitmapDownloaderTaskReference.get();  
	        }  
	    }  
	  
	    static class LocalImageLoaderTask extends AsyncTask<String, Void, Bitmap> {  
	        private final WeakReference<ImageView> imageViewReference;  
	        private String url;  
	  
	        public LocalImageLoaderTask(ImageView imageView) {  
	            imageViewReference = new WeakReference<ImageView>(imageView);  
	        }  
	  
	        @Override  
	        protected Bitmap doInBackground(String... params) {  
	        	String path = params[0];
        		// loadImage always builds these strings from ints, so they parse back to the same
        		// values.
        		int reqWidth = Integer.valueOf(params[1]);
        		int reqHeight = Integer.valueOf(params[2]);

	            return ImageUtils.decodeSampledBitmapFromFile(path, reqWidth, reqHeight);  
	        }  
	  
	        @Override  
	        // Once the image is decoded, associates it to the imageView  
	        protected void onPostExecute(Bitmap bitmap) {  
	            // A cancelled task drops its result so it never replaces a newer image.
	            if (isCancelled()) {  
	                bitmap = null;  
	            }  
	  
	            if (imageViewReference != null && bitmap != null) {  
	                final ImageView imageView = imageViewReference.get();  
	                // A collected view yields a null task here, which never equals this, so
	                // nothing is shown.
	                final LocalImageLoaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);  
	                // Change bitmap only if this process is still associated with it  
	                if (this == bitmapDownloaderTask) {  
	                	if(null != imageView){
	                		imageView.setImageBitmap(bitmap);
	                		Animation anim  = AnimationUtils.loadAnimation(App.getInstance(), R.anim.alpha_in);
	                		// Overrides the duration from the animation resource with 300 ms.
	                		anim.setDuration(300);
	                		imageView.startAnimation(anim);
	                	}
	                }  
	            }  
	        }  
	    }  
}
