// Stand-in for the Baidu navigation SDK's image load listener: url, view, bitmap (null on failure) and 1 when it came from a cache.
package com.baidu.navisdk.util.navimageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface e {
    void a(String url, ImageView view, Bitmap bitmap, int fromCache);
}
