// Stand-in for the Ximalaya open SDK's FileUtilBase: loads a track's cover picture.
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.InputStream;
import java.net.URL;

public class FileUtilBase {
    public interface IBitmapCallBack {
        void onSuccess(Bitmap bitmap);
    }

    /**
     * Fetches the track's small cover (any URL Java opens, file: included) on a background thread
     * and hands it, scaled to width x height when both are above 0, to the callback on the main
     * looper; null when there is no cover or it cannot be loaded.
     */
    public static void getBitmapByUrl(Context context, Track track, int width, int height, IBitmapCallBack callBack) {
        String url = track != null ? track.getCoverUrlSmall() : null;
        new Thread(() -> {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(url)) {
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null && width > 0 && height > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(result));
        }).start();
    }
}
