// Stand-in for the Baidu navigation SDK's image memory cache: a size-limited LRU map, whose a(key, bitmap) also writes the disk cache.
package com.baidu.navisdk.util.cache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class a extends LinkedHashMap<String, Bitmap> {

    private final int maxEntries;

    public a(int maxEntries) {
        super(16, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        return size() > maxEntries;
    }

    // Delivery fills the cache from worker threads while the loader reads it on the main thread.
    @Override
    public synchronized Bitmap get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized Bitmap put(String key, Bitmap value) {
        return super.put(key, value);
    }

    @Override
    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    /** Writes the image to the disk cache (cache.b) under the key. */
    public void a(String key, Bitmap bitmap) {
        b.a(key, bitmap);
    }
}
