// Stand-in for the Baidu navigation SDK's image loader: serves memory-cache hits itself and hands every other request to the engine d.
package com.baidu.navisdk.util.navimageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class c {

    /** Loader-wide memory cache, keyed by url; d fills it when the options ask for it. */
    static final com.baidu.navisdk.util.cache.a h = new com.baidu.navisdk.util.cache.a(64);

    private static c instance;
    private final d engine = new d();
    /** The requests' own memory cache. */
    private final com.baidu.navisdk.util.cache.a memory = new com.baidu.navisdk.util.cache.a(32);

    private c() {
    }

    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /**
     * Shows the image at url in view. A memory hit is shown at once; any other request goes to d,
     * whose submit task groups it with the others for the same url, and the first of them loads
     * (disk cache, then download).
     */
    public void a(String url, ImageView view, b options, e listener) {
        if (url == null || options == null) {
            return;
        }
        Bitmap hit = options.f() ? h.get(url) : options.d() ? memory.get(url) : null;
        if (hit != null) {
            options.a().a(url, hit, view);
            if (listener != null) {
                listener.a(url, view, hit, 1);
            }
            return;
        }
        engine.a(new d.c(url, url, url, view, options, listener, memory));
    }
}
