// Stand-in for the Baidu navigation SDK's image downloader: fetches a URL on the calling thread and decodes it.
package com.baidu.navisdk.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class a {

    private static final int TIMEOUT_MS = 15000;

    /** Calls back a(Bitmap) with the decoded image, or a(Throwable) on an HTTP error or undecodable data. */
    public void a(String url, c callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                callback.a(new IOException("HTTP " + code + " for " + url));
                return;
            }
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                callback.a(new IOException("not an image: " + url));
            } else {
                callback.a(bitmap);
            }
        } catch (IOException | RuntimeException e) {
            callback.a(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
