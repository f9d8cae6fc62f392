/*
 * Shows a picture from a web URL or a local path inside a two-child switcher. Child 0 is an empty
 * loading frame, and child 1 is a zoomable PhotoView or, when the URL contains "gif", an animated
 * GifView. loadImage starts an ImageLoadTask that holds the view only weakly. In the background
 * the task downloads into the ImageCache file or reads the local file. Back on the UI thread it
 * hands raw bytes to the GifView, or shrinks the decoded bitmap and sets it on the PhotoView, then
 * switches to child 1. releaseResource cancels the task, removes child 1 and drops the tap
 * listener; the task re-adds an image child when it is missing.
 */
package com.selratra.fupin.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 显示网络图片的ImageView
 */
public class WebImageView extends ViewSwitcher implements PhotoViewAttacher.OnViewTapListener {

    /* ImageLoadTask中不可以直接引用WebImageView，用WeakReference弱引用避免内存泄露 */
    static class ImageLoadTask extends AsyncTask<Void, Integer, Object> {

        /**
         * Only a weak reference is held, so a running download does not keep a discarded view
         * alive; every callback re-reads it and does nothing once it is gone.
         */
        private WeakReference<WebImageView> xgWebImageViewWeakReference;
        private String                    imageUrl;
        private Context                   context;

        public ImageLoadTask(WebImageView xgWebImageView, String url, Context context) {
            xgWebImageViewWeakReference = new WeakReference<WebImageView>(xgWebImageView);
            imageUrl = url;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading frame while the download and decode run.
            WebImageView xgWebImageView = xgWebImageViewWeakReference.get();
            if(xgWebImageView != null) {

                xgWebImageView.setDisplayedChild(0);
            }
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            // A null result means the download or decode failed, or the view was gone in the
            // background step; the loading frame then stays visible.
            WebImageView xgWebImageView = xgWebImageViewWeakReference.get();
            if(xgWebImageView != null && bitmap != null) {
                publishProgress(99);
                // isGIF chooses how the result is cast, and it matches doInBackground, which
                // returns raw file bytes for GIFs and a decoded Bitmap otherwise.
                if(xgWebImageView.isGIF) {
                    byte[] data = (byte[])bitmap;
                    if(data != null && data.length != 0) {
                        // The GifView is built lazily when it is missing, for example after
                        // releaseResource. Any PhotoView is removed first so the GifView can take
                        // index 1.
                        if(xgWebImageView.gifView == null) {
                            if(xgWebImageView.photoView != null) {
                                xgWebImageView.removeView(xgWebImageView.photoView);
                            }
                            xgWebImageView.gifView = new GifView(xgWebImageView.getContext());
                            xgWebImageView.gifView.setGifImageType(GifImageType.COVER);
                            xgWebImageView.gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            xgWebImageView.gifView.setLoopAnimation();
                            xgWebImageView.addView(xgWebImageView.gifView, 1);
                        }
                        xgWebImageView.gifView.setGifImage(data);
                    }
                }
                else {
                    // Scales the bitmap until its JPEG encoding is at most 256 KB before display.
                    Bitmap smallBitmap = WebImageView.compressBmpFromBmp((Bitmap)bitmap);
                    // photoView is null after releaseResource, which removed it: a new one goes
                    // in at index 1.
                    if(xgWebImageView.photoView == null) {
                        xgWebImageView.addImageView(xgWebImageView.getContext());
                    }
                    /* 显示加载完的图片 */
                    xgWebImageView.photoView.setImageBitmap(smallBitmap);
                }
                // Index 1 is the image child that both branches fill.
                xgWebImageView.setDisplayedChild(1);
            }
        }

        /**
         * Empty, so the progress values published during the load have no visible effect.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected Object doInBackground(Void... params) {
        /* 下载图片 */
            publishProgress(0);
            String url = imageUrl;
        /* 判断本地是否有缓存 */
            boolean bDownload = true;
            // The cache file is keyed by the URL, so the same URL always maps to the same file.
            File file = ImageCache.getInstance().getFileForKey(url);
            // Only http and https URLs are downloaded; anything else is read as a local file path
            // with bDownload left true. A failed download is tried once more: download deletes a
            // partial file, so the second attempt starts from an empty file.
            if(CheckUtils.isNoEmptyStr(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                bDownload = download(url, file);
                if(!bDownload) {
                    file = ImageCache.getInstance().getFileForKey(url);
                    bDownload = download(url, file);
                }
            }
            else {                // 本地图片
                file = new File(url);
            }
            Object bitmap = null;
            WebImageView xgWebImageView = xgWebImageViewWeakReference.get();
            // The view is looked up again here because it may have been collected during the
            // download; in that case nothing is decoded.
            if(bDownload && xgWebImageView != null) {
                publishProgress(97);
                if(xgWebImageView.isGIF) {
                    bitmap = FileUtils.readFile(file);
                }
                else {

                    // This branch has an empty body, so readImageFromFile runs whether or not the
                    // file exists.
                    if(file.exists()) {
                    }
                    bitmap = ImageUtils.readImageFromFile(file);
                }
            }
            return bitmap;
        }

        /**
         * 下载文件到指定的路径
         *
         * @param fileUrl
         * @param file
         * @return 文件已存在或下载成功时返回true
         */
        public boolean download(String fileUrl, File file) {
            // The result is true when a non-empty cached file already exists or the body is fully
            // written after a 200 response. It is false on any other status, exception,
            // OutOfMemoryError or cancellation.
            boolean bDownload = true;
            int progress = 0;
            publishProgress(progress);
            // A non-empty existing file counts as done without any network access, so a cached
            // image is never downloaded again.
            if(file.exists() && file.length() > 0) {
                bDownload = true;
            }
            else {
                HttpGet         httpGet   = null;
                InputStream     is        = null;
                FileOutputStream fos      = null;
                long            totalSize = 0;
                try {
                    httpGet = new HttpGet(fileUrl);
                    HttpParams httpParameters = new BasicHttpParams();
                    // Set the timeout in milliseconds until a connection is established.
                    int timeoutConnection = 10000;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                    // Set the default socket timeout (SO_TIMEOUT)
                    // in milliseconds which is the timeout for waiting for data.
                    int timeoutSocket = 20000;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                    DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                    publishProgress(progress += 5);
                    // Checked before the request is sent, so a task cancelled early makes no
                    // network call.
                    if(isCancelled()) return false;

                    HttpResponse response = httpClient.execute(httpGet);
                    HttpEntity        entity   = response.getEntity();
                    int statusCode = response.getStatusLine().getStatusCode();
                    progress += 10;
                    publishProgress(progress);
                    // For any non-200 status, no FileOutputStream is opened and no file is
                    // written.
                    if(statusCode == HttpStatus.SC_OK) {
                        is = entity.getContent();
                        fos = new FileOutputStream(file);
                        progress += 5;
                        final int section = 4096;
                        final int total   = 90 - progress;
                        // totalSize is never updated from 0, so count is always 1. With progress
                        // at 20, dif = (90 - 20) / 1 = 70, so the first chunk publishes 90 and
                        // later chunks exceed 90 and publish nothing.
                        final int count   = totalSize == 0 ? 1 : (int)Math.ceil((float)totalSize / section);
                        byte[] buff = new byte[section];
                        int    len;
                        int    current = progress;
                        final int dif  = total / count;
                        while((len = is.read(buff)) != -1) {
                            fos.write(buff, 0, len);
                            current += dif;
                            if(current <= 90) {
                                publishProgress(current);
                            }
                            // Returning here still runs the finally block, which closes the stream
                            // and deletes the partly written file because isCancelled is true.
                            if(isCancelled()) return false;
                        }
                        fos.flush();
                    }
                    else {
                        bDownload = false;
                    }
                } catch(Exception e) {
                    bDownload = false;
                } catch(OutOfMemoryError e) {
                    bDownload = false;
                } finally {
                    try {
                        if(fos != null) {
                            fos.close();
                            // A download that failed or was cancelled midway leaves no part file
                            // that the retry or a later load would take for the whole image.
                            if(!bDownload || isCancelled()) {
                                file.delete();
                            }
                        }
                        if(is != null) {
                            is.close();
                        }
                        if(httpGet != null) {
                            // Aborting the request releases the connection whether the body was
                            // read fully or only partly.
                            httpGet.abort();
                        }
                    } catch(Exception e) {
                    }
                }
            }
            return bDownload;
        }

        // 是否是gif
        public boolean isGifFile(byte[] b) {
            // Compares header bytes at fixed offsets, and only the second check returns true. In
            // the other cases indexes up to 9 are read, so the array must hold at least ten bytes.
            if(b[1] == 80 && b[2] == 78 && b[3] == 71)
                return false;
            else if(b[0] == 71 && b[1] == 73 && b[2] == 70)
                return true;
            else if(b[6] == 74 && b[7] == 70 && b[8] == 73 && b[9] == 70)
                return false;
            else
                return false;
        }
    }

    /**
     * Receives single taps on the PhotoView, with the tapped view and the tap coordinates. The
     * GifView is given no tap listener, so taps on GIFs are not reported.
     */
    public interface WebImageViewTouchListener {

        void onSingleTap(View v, float x, float y);
    }

    // ------------------------------------------------------------------------------------

    /* 当前ImageView所显示的图片的url */
    private String           imageUrl;
    /**
     * Set only by the two constructors that take a listener and by load. loadImage reads it for
     * the Wi-Fi setting, so one of those must run first.
     */
    private Context mContext;
    /* 用于加载图片的AsyncTask */
    private ImageLoadTask     loadImageTask;
    private WebImageViewTouchListener webImageViewTouchListener;

    /**
     * These are package-private so the nested task can replace and fill them; at most one of the
     * two is attached at index 1.
     */
    PhotoView photoView = null;
    GifView gifView = null;
    /**
     * Set to true when the URL contains "gif" anywhere, not only as an extension, and never reset
     * to false.
     */
    boolean isGIF = false;

    /**
     * Adds no children and sets no context; load must be called before loadImage.
     */
    public WebImageView(Context context) {
        super(context);
    }

    /**
     * Builds both children at once, without a URL; load then supplies the URL and leaves these
     * children in place.
     */
    public WebImageView(Context context, WebImageViewTouchListener webImageViewTouchListener) {
        super(context);
        this.webImageViewTouchListener = webImageViewTouchListener;
        mContext = context;
        addLoadingView(mContext);
        addImageView(mContext);
    }

    public WebImageView(Context context, String url, WebImageViewTouchListener webImageViewTouchListener) {
        super(context);
        // With an empty URL the view gets no children, listener or context, and load can supply
        // them later.
        if(!TextUtils.isEmpty(url)) {
            this.webImageViewTouchListener = webImageViewTouchListener;
            mContext = context;
            imageUrl = url;
            if(url.contains("gif")) {
                isGIF = true;
            }
            addLoadingView(mContext);
            addImageView(mContext);
        }
    }

    public void load(Context context, String url, WebImageViewTouchListener webImageViewTouchListener) {
        if(!TextUtils.isEmpty(url)) {
            this.webImageViewTouchListener = webImageViewTouchListener;
            mContext = context;
            imageUrl = url;
            if(url.contains("gif")) {
                isGIF = true;
            }
            // Only a view without children gets them, so one built with a listener, or loaded
            // twice, keeps its two.
            if(getChildCount() == 0) {
                addLoadingView(mContext);
                addImageView(mContext);
            }
        }
    }

    /*添加加载时显示的View*/
    private void addLoadingView(Context context) {
        // An empty full-size frame at index 0 acts as the loading placeholder that
        // setDisplayedChild(0) shows.
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(frameLayoutParams);
        FrameLayout.LayoutParams frameLayoutParams2 = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        frameLayoutParams2.gravity = Gravity.CENTER;

        addView(frameLayout, 0);
    }

    /**
     * The child always goes to index 1, which is the index that setDisplayedChild(1) in the task
     * expects.
     */
    private void addImageView(Context context) {
        if(isGIF) {
            gifView = new GifView(context);
            gifView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            gifView.setGifImageType(GifImageType.COVER);
            gifView.setLoopAnimation();
            addView(gifView, 1);
        }
        else {
            photoView = new PhotoView(context);
            //调用PhotoViewAttacher中的setOnViewTapListener接口！
            photoView.setOnViewTapListener(this);
            addView(photoView, 1);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if(webImageViewTouchListener != null) {
            webImageViewTouchListener.onSingleTap(view, x, y);
        }
    }
    /**
     * 释放占用内存的资源
     */
    public void releaseResource() {
        // cancel(true) interrupts the background work. AsyncTask does not call onPostExecute for a
        // cancelled task, so a late result cannot re-add the removed views.
        if(loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        if(gifView != null) {
            gifView.pauseGifAnimation();
            gifView.destroy();
            removeView(gifView);
            gifView = null;
        }
        if(photoView != null) {
            photoView.setImageBitmap(null);
            removeView(photoView);
            photoView = null;
        }
        // The listener is dropped, so load or a listener constructor must run again for taps to be
        // reported.
        webImageViewTouchListener = null;
        // Back to the loading frame, so a later loadImage starts from the placeholder.
        setDisplayedChild(0);
    }
    /**
     * 显示图片。这个方法只能在UI线程调用。
     */
    public void loadImage() {

        // A child that already holds a drawable means the image is shown, so no new task starts;
        // releaseResource is needed to force a reload.
        if((gifView != null && gifView.getDrawable() != null)
                || (photoView != null && photoView.getDrawable() != null)) {
            return;
        }

        //取消现有任务
        if(loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        //启动新的任务
        boolean isWifi = SettingManager.getWifiDownloadImage(mContext);
        if(isWifi) {
            if(DeviceParameter.isWifiConnected()) {
                loadImageTask = new ImageLoadTask(this, imageUrl, mContext);
                CompatUtils.executeAsyncTask(loadImageTask);
            }
        }
        else {
            loadImageTask = new ImageLoadTask(this, imageUrl, mContext);
            CompatUtils.executeAsyncTask(loadImageTask);
        }
    }

    /**
     * Loads the given URL without storing it in imageUrl or updating isGIF, so GIF handling still
     * follows the URL given to load or the constructor.
     */
    public void loadImage(String url) {

        if((gifView != null && gifView.getDrawable() != null) || (photoView != null && photoView.getDrawable() != null)) {
            return;
        }

        //取消现有任务
        if(loadImageTask != null) {
            loadImageTask.cancel(true);
            loadImageTask = null;
        }
        //启动新的任务
        boolean isWifi = SettingManager.getWifiDownloadImage(mContext);
        if(isWifi) {
            if(DeviceParameter.isWifiConnected()) {
                loadImageTask = new ImageLoadTask(this, url, mContext);
                CompatUtils.executeAsyncTask(loadImageTask);
            }
        }
        else {
            loadImageTask = new ImageLoadTask(this, url, mContext);
            CompatUtils.executeAsyncTask(loadImageTask);
        }
    }


    /**
     * 图片压缩，压缩图片长宽，根据大小多层次压缩
     */
    private static Bitmap compressBmpFromBmp(Bitmap image) {

        // The first JPEG pass at quality 85 only measures the encoded size; its bytes are
        // discarded after zoom is computed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // scale
        image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        final float SIZE_LIMIT = 256 * 1024;// 压缩后图片数据不可超过的字节数
        // The scale factor is the square root of the size ratio, because shrinking both sides by f
        // shrinks pixel data by about f squared. Example: a 1 MB first pass gives sqrt(262144 /
        // 1048576) = 0.5, halving width and height. An output already under 256 KB keeps its size
        // (factor 1) rather than being enlarged.
        float zoom = Math.min(1f, (float)Math.sqrt(SIZE_LIMIT / (float)baos.toByteArray().length));

        Matrix matrix = new Matrix();
        matrix.setScale(zoom, zoom);
        // Filtering is turned on so the scaled bitmap is smoothed rather than resampled point by
        // point.
        Bitmap bitmap = Bitmap.createBitmap(image,
                0,
                0,
                image.getWidth(),
                image.getHeight(),
                matrix,
                true);
        baos.reset();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        // 循环判断如果压缩后图片是否大于256kb,大于继续压缩
        while(baos.toByteArray().length > SIZE_LIMIT) {
            matrix.setScale(0.9f, 0.9f);
            bitmap = Bitmap.createBitmap(bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        }
        return bitmap;
    }
}
