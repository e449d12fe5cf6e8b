/*
 * Loads a picture into an ImageView for the SDK's dialogs (the exit and notice dialogs, each of
 * which loads one) without blocking the main thread. loadImage takes a URL, reads and decodes it
 * on one of a fixed number of worker threads, scaled down to about the size of the ImageView, and
 * sets it on the view on the main thread. A picture that cannot be read leaves the view as it
 * was. The callers always pass isFromNet true; it and the Type are kept for their calls and change
 * nothing. The first getInstance call fixes the thread count for the whole process.
 */
package com.ht.sdk.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import okio.Okio;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader sInstance;

    private final ThreadPoolExecutor mExecutor;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount);
        }
        return sInstance;
    }

    private ImageLoader(int threadCount) {
        int threads = Math.max(1, threadCount);
        mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Must be called on the main thread.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        if (path == null || imageView == null) {
            return;
        }
        DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
        final int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth() : dm.widthPixels;
        final int reqHeight = imageView.getHeight() > 0 ? imageView.getHeight() : dm.heightPixels;

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(path, reqWidth, reqHeight);
                if (bitmap == null) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap load(String path, int reqWidth, int reqHeight) {
        try {
            byte[] data = download(path);
            if (data == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            Log.e(TAG, "load picture failed: " + path, e);
            return null;
        }
    }

    /**
     * The largest power of two that still leaves both sides at least as big as asked.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "load picture failed, http " + code + ": " + url);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return Okio.buffer(Okio.source(in)).readByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
