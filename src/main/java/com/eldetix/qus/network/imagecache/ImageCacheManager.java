package com.eldetix.qus.network.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.eldetix.qus.network.managers.RequestManager;

/**
 * Memory cache for images. Network images go through the Volley ImageLoader, which shares the
 * RequestManager queue; local images are put and read directly by key.
 */
public class ImageCacheManager implements ImageLoader.ImageCache {

    private static ImageCacheManager sInstance;

    private LruCache<String, Bitmap> mCache;
    private ImageLoader mImageLoader;

    private ImageCacheManager() {
        // An eighth of the heap, counted in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        mImageLoader = new ImageLoader(RequestManager.getInstance().getRequestQueue(), this);
    }

    public static synchronized ImageCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageCacheManager();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
