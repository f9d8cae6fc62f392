/*
 * Shows one web or local image inside a ViewSwitcher with two children: index 0 is an empty
 * loading frame and index 1 is either a GifView or a tap-aware PhotoView, chosen by whether the
 * URL contains "gif". A caller sets the URL through a constructor or load, then calls loadImage,
 * which starts an ImageLoadTask unless an image is already shown or the Wi-Fi-only setting blocks
 * it. The task downloads http(s) URLs to an ImageCache file (one retry), reads raw bytes for GIFs
 * or a decoded image otherwise, and on the UI thread compresses bitmaps, fills child 1 and
 * switches to it. releaseResource cancels the task, drops the image child and shows the loading
 * frame again.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.selratra.fupin.base.ImageCache;
import com.selratra.fupin.manager.SettingManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.CompatUtils;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.ImageUtils;
import com.party.build.libwidget.gifview.GifImageType;
import com.party.build.libwidget.gifview.GifView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import lib.people.widget.photoview.PhotoView;
import lib.people.widget.photoview.PhotoViewAttacher;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Taps on the PhotoView come back through onViewTap and are forwarded to the caller's listener;
 * the GifView gets no tap listener.
 */
public class WebImageView2 extends ViewSwitcher implements
        PhotoViewAttacher.OnViewTapListener {

    /**
     * Read by the no-argument loadImage and tested for the substring "gif" to set isGIF.
     */
    private String imageUrl;
    private Context mContext;

    /**
     * At most one task is kept: every loadImage path cancels the previous one before starting
     * another.
     */
    private ImageLoadTask loadImageTask;

    PhotoView photoView = null;
    GifView gifView = null;
    /**
     * Decides which child addImageView builds and, inside the task, whether the file is read as
     * bytes or decoded as an image.
     */
    boolean isGIF = false;
    /**
     * Assigned only in the local-file path of loadImage(String), where it refers to this view.
     */
    private WeakReference<WebImageView2> xgWebImageViewWeakReference;
    private WebImageViewTouchListener webImageViewTouchListener;

    /**
     * Adds no children and leaves mContext null, so load must be called before loadImage, which
     * passes mContext to SettingManager.
     */
    public WebImageView2(Context context) {
        super(context);
    }

    /**
     * With no URL isGIF is false, so child 1 is a PhotoView; a later GIF load swaps it for a
     * GifView in onPostExecute.
     */
    public WebImageView2(Context context, WebImageViewTouchListener webImageViewTouchListener) {
        super(context);
        this.webImageViewTouchListener = webImageViewTouchListener;
        mContext = context;
        addLoadingView(mContext);
        addImageView(mContext);
    }


    public WebImageView2(Context context, String imageUrl, WebImageViewTouchListener webImageViewTouchListener) {
        super(context);
        // An empty URL returns before context or children are set, leaving the same childless
        // state as the one-argument constructor.
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        this.webImageViewTouchListener = webImageViewTouchListener;
        mContext = context;
        this.imageUrl = imageUrl;
        // A plain substring test, so a URL such as "/gifts/a.jpg" is also treated as a GIF.
        if (imageUrl.contains("gif")) {
            isGIF = true;
        }
        addLoadingView(mContext);
        addImageView(mContext);
    }

    /**
     * The loading frame and image view are added only to a view that has none yet, so a view
     * built with a listener, or loaded twice, keeps its two children. isGIF is only ever set here,
     * never cleared.
     */
    public void load(Context context, String imageUrl, WebImageViewTouchListener webImageViewTouchListener) {
        if(TextUtils.isEmpty(imageUrl)){
            return;
        }
        this.webImageViewTouchListener = webImageViewTouchListener;
        mContext = context;
        this.imageUrl = imageUrl;
        if (imageUrl.contains("gif")) {
            isGIF = true;
        }
        if (getChildCount() == 0) {
            addLoadingView(mContext);
            addImageView(mContext);
        }
    }

    /**
     * The frame fills its parent and holds no views; at index 0 it is what onPreExecute and
     * releaseResource display.
     */
    private void addLoadingView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        frameLayout.setLayoutParams(frameLayoutParams);

        new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT).gravity = Gravity.CENTER;

        addView(frameLayout, 0);
    }

    /**
     * Must run after addLoadingView: inserting at index 1 requires a child already at index 0.
     */
    private void addImageView(Context context) {
        if (isGIF) {
            gifView = new GifView(context);
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifView.setGifImageType(GifImageType.COVER);
            gifView.setLoopAnimation();
            addView(gifView, 1);
        } else {
            photoView = new PhotoView(context);
            photoView.setOnViewTapListener(this);
            addView(photoView, 1);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (webImageViewTouchListener != null) {
            webImageViewTouchListener.onSingleTap(view, x, y);
        }
    }


    public interface WebImageViewTouchListener {

        public void onSingleTap(View view, float x, float y);

    }

    /**
     * Cancelling with cancel(true) keeps onPostExecute from running, so a late result cannot put
     * an image back after the views are removed.
     */
    public void releaseResource() {
        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        if (gifView != null) {
            gifView.pauseGifAnimation();
            gifView.destroy();
            removeView(gifView);
            gifView = null;
        }
        if (photoView != null) {
            photoView.setImageBitmap(null);
            removeView(photoView);
            photoView = null;
        }
        webImageViewTouchListener = null;
        // Only the loading frame remains, so the switcher returns to it; load will not re-add
        // children here because the count is 1, and the image view is rebuilt in onPostExecute.
        setDisplayedChild(0);
    }

    /**
     * An image already on screen is never fetched again; releaseResource clears it so a reload can
     * happen.
     */
    public void loadImage() {

        if ((gifView != null && gifView.getDrawable() != null)
                || (photoView != null && photoView.getDrawable() != null)) {
            return;
        }

        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        // When the setting is true, a task starts only if Wi-Fi is connected; otherwise nothing
        // runs and the current child stays shown.
        boolean isWifi = SettingManager.getWifiDownloadImage(mContext);
        if (isWifi) {
            if (DeviceParameter.isWifiConnected()) {
                loadImageTask = new ImageLoadTask(this, imageUrl, mContext);
                CompatUtils.executeAsyncTask(loadImageTask);
            }
        } else {
            loadImageTask = new ImageLoadTask(this, imageUrl, mContext);
            CompatUtils.executeAsyncTask(loadImageTask);
        }
    }

    /**
     * Loads the argument rather than the imageUrl field, which stays unchanged, while isGIF still
     * comes from the constructor or load.
     */
    public void loadImage(String imageUrl) {
        if ((gifView != null && gifView.getDrawable() != null)
                || (photoView != null && photoView.getDrawable() != null)) {
            return;
        }

        if (loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }

        if (imageUrl.startsWith("file")) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl.substring(7,
                    imageUrl.length()));
            // get() cannot return null here because the reference points to this view, which is
            // still in use.
            xgWebImageViewWeakReference = new WeakReference<WebImageView2>(this);
            WebImageView2 xgWebImageView = xgWebImageViewWeakReference.get();
            // Only the PhotoView is filled here, so this path expects a non-GIF instance; after
            // releaseResource a new PhotoView goes in at index 1.
            if (xgWebImageView.photoView == null) {
                xgWebImageView.addImageView(mContext);
            }
            xgWebImageView.photoView.setImageBitmap(bitmap);
            xgWebImageView.setDisplayedChild(1);
            return;
        }

        boolean isWifi = SettingManager.getWifiDownloadImage(mContext);
        if (isWifi) {
            if (DeviceParameter.isWifiConnected()) {
                loadImageTask = new ImageLoadTask(this, imageUrl, mContext);
                CompatUtils.executeAsyncTask(loadImageTask);
            }
        } else {
            loadImageTask = new ImageLoadTask(this, imageUrl, mContext);
            CompatUtils.executeAsyncTask(loadImageTask);
        }
    }

    /**
     * Rescales a bitmap until its JPEG encoding at quality 85 is no larger than 256 KB. A bitmap
     * already that small keeps its size.
     */
    private static Bitmap compressBmpFromBmp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        // 将存储于baos中的数据转换存储到字节数组中
        float zoom = Math.min(1f, (float) Math.sqrt(256 * 1024 / (float) baos.toByteArray().length));
        // 获取bitmap大小 是允许最大大小的多少倍
        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        // Runs even when zoom is 1, so a bitmap already under the limit still passes through
        // createBitmap with an identity scale.
        Bitmap result = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        baos.reset();
        result.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        // Each extra pass shrinks both sides to 90%, about 81% of the area, until the JPEG size
        // reaches 256 KB.
        while (baos.toByteArray().length > 256 * 1024) { // 循环判断如果压缩后图片是否大于256kb,大于继续压缩
            // 重新设置缩放比例
            matrix.setScale(0.9f, 0.9f);
            // 重新生成压缩后的图片
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            baos.reset();
            result.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        }
        return result;
    }

    /**
     * Static and holding the view only weakly, so a pending download does not keep a discarded
     * view alive; a collected view makes the task return or show nothing.
     */
    static class ImageLoadTask extends AsyncTask<Void, Integer, Object> {
        private WeakReference<WebImageView2> xgWebImageViewWeakReference;
        private String imageUrl;
        private Context context;

        public ImageLoadTask(WebImageView2 xgWebImageView, String imageUrl, Context context) {
            xgWebImageViewWeakReference = new WeakReference<WebImageView2>(xgWebImageView);
            this.imageUrl = imageUrl;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading frame while the work runs on a background thread.
            WebImageView2 xgWebImageView = xgWebImageViewWeakReference.get();
            if (xgWebImageView != null) {
                xgWebImageView.setDisplayedChild(0);
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            WebImageView2 xgWebImageView = xgWebImageViewWeakReference.get();
            if (xgWebImageView != null) {
                // A null result, from a failed download or read, leaves the loading frame on
                // screen.
                if (object != null) {
                    publishProgress(99);
                    if (xgWebImageView.isGIF) {
                        byte[] bitmapData = (byte[]) object;
                        if (null != bitmapData && bitmapData.length != 0) {
                            // A view built before its GIF URL was known has a PhotoView at index
                            // 1; it is replaced by a GifView at that index.
                            if (xgWebImageView.gifView == null) {
                                if (xgWebImageView.photoView != null) {
                                    xgWebImageView.removeView(xgWebImageView.photoView);
                                }
                                xgWebImageView.gifView = new GifView(xgWebImageView.getContext());
                                xgWebImageView.gifView.setGifImageType(GifImageType.COVER);
                                xgWebImageView.gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                xgWebImageView.gifView.setLoopAnimation();
                                xgWebImageView.addView(xgWebImageView.gifView, 1);
                            }
                            xgWebImageView.gifView.setGifImage(bitmapData);
                        }
                    } else {
                        // GIF data arrives as raw bytes, so only a decoded image is compressed
                        Bitmap smallBitmap = compressBmpFromBmp((Bitmap) object);
                        // releaseResource removed the PhotoView: a new one goes in at index 1.
                        if (xgWebImageView.photoView == null) {
                            xgWebImageView.addImageView(xgWebImageView.getContext());
                        }
                        xgWebImageView.photoView.setImageBitmap(smallBitmap);
                    }
                    // Switches to the image only after child 1 has been filled.
                    xgWebImageView.setDisplayedChild(1);
                }
            }
        }

        /**
         * Every publishProgress value ends here and has no visible effect.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected Object doInBackground(Void... params) {
            publishProgress(0);
            boolean result = false;
            String url = imageUrl;
            // Looks up the cache file for this URL; for non-http input it is replaced by a local
            // path below.
            File file = ImageCache.getInstance().getFileForKey(url);
            if (CheckUtils.isNoEmptyStr(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                result = download(url, file);
                if (!result) {
                    file = ImageCache.getInstance().getFileForKey(url);
                    result = download(url, file);
                }
            } else {
                file = new File(url.startsWith("file://") ? url.substring(7) : url);
                result = true;
            }
            Object obj = null;
            WebImageView2 xgWebImageView = xgWebImageViewWeakReference.get();
            // When the view has been collected, nothing is read and null is returned.
            if (result && xgWebImageView != null) {
                publishProgress(97);
                // GIFs go to the GifView as raw bytes; other images are decoded from the file.
                if (xgWebImageView.isGIF) {
                    obj = FileUtils.readFile(file);
                } else {
                    if (file.exists()) {
                    }
                    obj = ImageUtils.readImageFromFile(file);
                }
            }
            return obj;
        }

        /**
         * Returns true when the file now holds the response body; an existing non-empty file
         * counts as already downloaded and no request is made.
         */
        public boolean download(String url, File file) {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpGet get = null;
            boolean result = false;
            int current = 0;
            publishProgress(current);
            if (file.exists() && file.length() > 0) {
                result = true;
            } else {
                try {
                    get = new HttpGet(url);

                    HttpParams httpParameters = new BasicHttpParams();
                    // Allows 10 seconds to connect and 20 seconds between reads.
                    HttpConnectionParams
                            .setConnectionTimeout(httpParameters, 10000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 20000);
                    DefaultHttpClient httpClient = new DefaultHttpClient(
                            httpParameters);
                    current += 5;
                    publishProgress(current);
                    // A task cancelled before the request returns false without contacting the
                    // server.
                    if (isCancelled()) {
                        return result;
                    }
                    HttpResponse res = httpClient
                            .execute(get);
                    HttpEntity entity = res.getEntity();
                    int statusCode = res.getStatusLine().getStatusCode();
                    current += 10;
                    publishProgress(current);
                    // Any status other than 200 leaves result false and creates no file.
                    if (statusCode == HttpStatus.SC_OK) {
                        is = entity.getContent();
                        fos = new FileOutputStream(file);
                        current += 5;
                        int maxCurrent = 2;
                        int maxCount = 1;
                        // fileSize is 0, so maxCount stays 1 and the step equals the whole range:
                        // current is 20 here, the step is 90 - 20 = 70, and the first chunk takes
                        // progress to 90, after which later chunks go over 90 and are not
                        // published.
                        int progressRange = 90 - current;
                        long fileSize = 0;
                        if (fileSize != 0)
                            maxCount = (int) Math.ceil((fileSize / 4096.0f));
                        byte[] bytes = new byte[4096];
                        maxCurrent = progressRange / maxCount;
                        // Ends at end of stream, the only path that sets result true, or on
                        // cancellation, which leaves it false so the partial file is deleted
                        // below.
                        do {
                            int count = is.read(bytes);
                            if (count == -1) {
                                fos.flush();
                                result = true;
                                break;
                            }
                            fos.write(bytes, 0, count);
                            current += maxCurrent;
                            if (current <= 90)
                                publishProgress(current);
                        } while (!isCancelled());
                    }
                } catch (OutOfMemoryError e) {
                    result = false;
                } catch (Exception ex) {
                    result = false;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                            // A download that failed or was cancelled midway leaves no part file
                            // that the retry or a later load would take for the whole image.
                            if (!result) {
                                file.delete();
                            }
                        }
                        if (is != null) {
                            is.close();
                        }
                        // Aborting the request releases its connection whether the download
                        // succeeded or not.
                        if (get != null) {
                            get.abort();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        }

        public boolean isGifFile(byte[] pByte) {
            if (pByte[1] != 'P' || pByte[2] != 'N' || pByte[3] != 'G')
                if ((pByte[0] == 'G') && (pByte[1] == 'I') && (pByte[2] == 'F')) {
                    return true;
                } else if ((pByte[6] == 'J') && (pByte[7] == 'F') && (pByte[8] == 'I') && (pByte[9] == 'F')) ;
            return false;
        }
    }
}
