/*
 * Lazily creates one process-wide Volley queue whose image loader keeps decoded bitmaps in a small
 * in-memory LRU cache, keyed by the string the loader passes.
 */
package org.valdelio.cmar_android.src.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue and image loader for the whole process.
 */
public class VolleyUtil {
    private static VolleyUtil instance;

    private final ImageLoader mImageLoader;

    private VolleyUtil(Context context) {
        RequestQueue queue = Volley.newRequestQueue(context);
        // LruCache counts entries by default, so this holds at most 40 bitmaps whatever their
        // size.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleyUtil getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any activity, so the singleton does not keep a
            // finished activity alive.
            instance = new VolleyUtil(context.getApplicationContext());
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
