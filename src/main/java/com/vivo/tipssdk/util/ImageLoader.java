/*
 * Loads images into ImageViews off the main thread, using a fixed pool of five threads,
 * downsampling each to a requested size and keeping results in BitmapCache. loadImage creates a
 * LoadImageTask per request, runs it on the pool and records it in a shared pending list that
 * cancelAll walks. Each task tags its view with its URL and checks the cache, otherwise
 * downloading and decoding. Back on the main thread, it sets the bitmap only if the view's tag
 * still matches that URL.
 */
package com.vivo.tipssdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    private static ImageLoader sInstance;
    private ExecutorService executor;
    private static final Object lock = new Object();
    private static BitmapCache cache;
    /**
     * Shared by all loads; a task removes itself in applyBitmap after it completes.
     */
    private static List<LoadImageTask> pendingTasks = new LinkedList();

    private static final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Weak so a pending download does not keep a detached row view alive.
         */
        private WeakReference<ImageView> imageRef;
        private String url;
        private int reqHeight;
        private int reqWidth;

        LoadImageTask(ImageView imageView, int reqWidth, int reqHeight) {
            this.imageRef = new WeakReference(imageView);
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
        }

        /**
         * Picks the smaller of the rounded height and width ratios. For example, a 400-high,
         * 300-wide source with a 100 by 100 request gives ratios 4 and 3, so the result is 3,
         * which BitmapFactory lowers to the power of two 2.
         */
        private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            if (height > reqHeight || width > reqWidth) {
                inSampleSize = Math.round(((float) height) / ((float) reqHeight));
                int widthRatio = Math.round(((float) width) / ((float) reqWidth));
                if (inSampleSize >= widthRatio) {
                    inSampleSize = widthRatio;
                }
            }
            return inSampleSize;
        }

        private Bitmap downloadBitmap(String url, int reqWidth, int reqHeight) {
            InputStream inputStream = null;
            BufferedInputStream bis = null;
            Bitmap bitmap = null;
            try {
                URLConnection connection = new URL(url).openConnection();
                // The cast expects an HTTP or HTTPS URL; any other scheme throws
                // ClassCastException, which is caught below. A missing length is -1.
                int contentLength = ((HttpURLConnection) connection).getContentLength();
                connection.connect();
                inputStream = connection.getInputStream();
                // the length is -1 when the server does not send it
                bis = contentLength > 0
                        ? new BufferedInputStream(inputStream, contentLength) : new BufferedInputStream(inputStream);
                byte[] imgData = readStream(inputStream);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight without allocating pixels; the
                // second pass decodes at the computed sample size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imgData, 0, imgData.length, options);
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                // If the bytes cannot be decoded, the result is null and is returned as is;
                // applyBitmap ignores a null result.
                bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length, options);
            } catch (Exception e) {
                // Any failure is logged and null is returned.
                Logger.error("ImageLoader", e);
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Logger.error("ImageLoader", e);
                }
            }
            return bitmap;
        }

        private byte[] readStream(InputStream inputStream) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                byte[] bytes = new byte[1024];
                while (true) {
                    int i = inputStream.read(bytes);
                    if (i == -1) {
                        break;
                    }
                    baos.write(bytes, 0, i);
                }
                return baos.toByteArray();
            } finally {
                baos.close();
                inputStream.close();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(String... params) {
            // Exactly one URL is expected; any other count gives a null result.
            if (params.length != 1) {
                return null;
            }
            this.url = params[0];
            ImageView imageView = (ImageView) this.imageRef.get();
            if (imageView != null) {
                // The view's tag records the latest URL requested for it, and applyBitmap compares
                // against this tag.
                imageView.setTag(this.url);
            }
            if (ImageLoader.cache != null) {
                Bitmap cacheBitmap = ImageLoader.cache.getBitmap(this.url);
                if (cacheBitmap != null) {
                    // A cache hit skips the network.
                    return cacheBitmap;
                }
            }
            return downloadBitmap(this.url, this.reqWidth, this.reqHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            applyBitmap(result);
        }

        protected void applyBitmap(Bitmap result) {
            super.onPostExecute(result);
            ImageView imageView = (ImageView) this.imageRef.get();
            if (imageView != null && result != null) {
                Object tag = imageView.getTag();
                // Only the task whose URL is still tagged on the view may set the image, so a late
                // result for a recycled row is dropped. Only such matched results are put in the
                // cache.
                if ((tag instanceof String) && TextUtils.equals((String) tag, this.url)) {
                    imageView.setImageBitmap(result);
                    if (ImageLoader.cache != null) {
                        ImageLoader.cache.putBitmap(this.url, result);
                    }
                }
            }
            if (ImageLoader.pendingTasks != null) {
                // Removal happens only here, after a result has been delivered.
                ImageLoader.pendingTasks.remove(this);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ImageView imageView = (ImageView) this.imageRef.get();
            if (imageView != null) {
                // Blanks the view while loading so a recycled row does not keep showing the
                // previous icon.
                imageView.setImageResource(android.R.color.transparent);
            }
        }
    }

    private ImageLoader() {
        cache = BitmapCache.getInstance();
        // Up to five downloads run at once; further tasks wait in the pool's queue.
        this.executor = Executors.newFixedThreadPool(5);
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (lock) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    public final void loadImage(ImageView imageView, String url, int reqWidth, int reqHeight) {
        LoadImageTask task = new LoadImageTask(imageView, reqWidth, reqHeight);
        task.executeOnExecutor(this.executor, new String[]{url});
        if (pendingTasks != null) {
            pendingTasks.add(task);
        }
    }

    public final void cancelAll() {
        if (pendingTasks != null) {
            for (LoadImageTask t : pendingTasks) {
                if (t != null && !t.isCancelled()) {
                    // cancel(true) interrupts the worker thread. AsyncTask then calls onCancelled
                    // instead of onPostExecute, so applyBitmap does not run.
                    t.cancel(true);
                }
            }
        }
    }
}
