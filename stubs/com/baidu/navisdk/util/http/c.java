// Stand-in for the Baidu navigation SDK's image download callback: the bitmap, or the error.
package com.baidu.navisdk.util.http;

import android.graphics.Bitmap;

public interface c {
    void a(Bitmap bitmap);

    void a(Throwable error);
}
