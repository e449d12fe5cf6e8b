/*
 * Loads pictures for the SDK's dialogs without blocking the main thread. loadImage takes a URL
 * (or, with isFromNet false, a local file path), reads and decodes it on one of a fixed number of
 * worker threads, scaled down to about the size of the ImageView, and sets it on the view on the
 * main thread. Requests waiting for a worker are taken newest first (Type.LIFO) or oldest first
 * (Type.FIFO). Decoded pictures stay in a memory cache of an eighth of the heap, so a picture
 * asked for again appears at once. When one view is given a new picture before the old one has
 * arrived, only the newest is set. A picture that cannot be read leaves the view as it was. The
 * first getInstance call fixes the thread count and the order for the whole process.
 */
package com.ht.sdk.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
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

    private final LruCache<String, Bitmap> mCache;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The address each view waits for; read and written on the main thread only.
     */
    private final Map<ImageView, String> mWanted = new WeakHashMap<>();

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount, type);
        }
        return sInstance;
    }

    private ImageLoader(int threadCount, Type type) {
        int threads = Math.max(1, threadCount);
        BlockingQueue<Runnable> queue;
        if (type == Type.LIFO) {
            // The pool queues with offer and takes from the head, so queueing at the head
            // makes the newest request the next one to run.
            queue = new LinkedBlockingDeque<Runnable>() {
                @Override
                public boolean offer(Runnable runnable) {
                    return offerFirst(runnable);
                }
            };
        } else {
            queue = new LinkedBlockingQueue<>();
        }
        mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, queue);
        mExecutor.allowCoreThreadTimeOut(true);

        int cacheSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Must be called on the main thread.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        if (path == null || imageView == null) {
            return;
        }
        mWanted.put(imageView, path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        DisplayMetrics dm = imageView.getResources().getDisplayMetrics();
        final int reqWidth = imageView.getWidth() > 0 ? imageView.getWidth() : dm.widthPixels;
        final int reqHeight = imageView.getHeight() > 0 ? imageView.getHeight() : dm.heightPixels;

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(path, isFromNet, reqWidth, reqHeight);
                if (bitmap == null) {
                    return;
                }
                mCache.put(path, bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(mWanted.get(imageView))) {
                            mWanted.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String path, boolean isFromNet, int reqWidth, int reqHeight) {
        try {
            byte[] data = isFromNet ? download(path) : readFile(path);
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
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
