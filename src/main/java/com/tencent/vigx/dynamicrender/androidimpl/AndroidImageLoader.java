/*
 * Loads images for the engine. Each request can load a placeholder and a main URL, and each load
 * runs as its own task on a two-thread pool. Every result is posted back to the main thread, and a
 * result is dropped there if its key was cancelled by then. The two loads run independently, so
 * their callbacks may arrive in either order.
 */
package com.tencent.vigx.dynamicrender.androidimpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.vigx.dynamicrender.StringUtils;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from files (a path or file:// url) or over HTTP on a worker thread; results come
 * back on the main thread unless the load was cancelled.
 */
public class AndroidImageLoader implements IImageLoader {
    /**
     * The pool is static, so it is shared by every loader instance; at most two decodes run at
     * once and the rest queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * The set is written by callers and read on the main thread, so every access locks the set.
     */
    private final Set<String> mCancelled = new HashSet<>();

    @Override
    public void loadImage(Callback callback, String url, String placeHolder, String key, int width, int height) {
        synchronized (mCancelled) {
            // A new load under a key clears an earlier cancel, so its results are delivered again.
            mCancelled.remove(key);
        }
        if (!StringUtils.isEmpty(placeHolder)) {
            load(callback, placeHolder, key, true);
        }
        if (!StringUtils.isEmpty(url)) {
            load(callback, url, key, false);
        }
    }

    private void load(Callback callback, String url, String key, boolean isDefault) {
        POOL.execute(() -> {
            Bitmap bitmap = decode(url);
            mMain.post(() -> {
                synchronized (mCancelled) {
                    // The cancel is checked when the result is delivered, not before decoding. A
                    // cancel that arrives while a decode is running still drops that result.
                    if (mCancelled.contains(key)) {
                        return;
                    }
                }
                if (bitmap == null) {
                    // A null bitmap, whether from a failed decode or any exception, is reported
                    // with code -1 and no exception.
                    callback.onImageLoadFailed(-1, null, url, isDefault);
                } else {
                    callback.onImageLoadSuccess(new Picture(bitmap), url, isDefault);
                }
            });
        });
    }

    private static Bitmap decode(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            try (InputStream in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void cancel(String key) {
        synchronized (mCancelled) {
            mCancelled.add(key);
        }
    }
}
