// Stand-in for the Baidu navigation SDK's image load options: how an image is shown, the failure image and which caches are used.
package com.baidu.navisdk.util.navimageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class b {

    /** Puts a bitmap into a view. */
    public interface a {
        void a(String url, Bitmap bitmap, ImageView view);
    }

    /** Sets the bitmap on the main looper, as delivery runs on a worker thread. */
    private static final a SET_BITMAP = (url, bitmap, view) -> {
        if (view == null || bitmap == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.setImageBitmap(bitmap);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
        }
    };

    private final Bitmap failImage;
    private final boolean sharedMemoryCache;
    private final boolean memoryCache;
    private final boolean diskCache;

    /**
     * sharedMemoryCache keeps loaded images in the loader-wide cache (c.h), memoryCache in the
     * request's own cache when the shared one is off, diskCache writes downloads to disk.
     */
    public b(Bitmap failImage, boolean sharedMemoryCache, boolean memoryCache, boolean diskCache) {
        this.failImage = failImage;
        this.sharedMemoryCache = sharedMemoryCache;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
    }

    public a a() {
        return SET_BITMAP;
    }

    /** Shown when loading fails; may be null. */
    public Bitmap b() {
        return failImage;
    }

    public boolean d() {
        return memoryCache;
    }

    public boolean e() {
        return diskCache;
    }

    public boolean f() {
        return sharedMemoryCache;
    }
}
