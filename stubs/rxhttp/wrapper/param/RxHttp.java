// Stand-in for RxHttp (rxhttp.wrapper.param): request builders that hand the work on to okhttp3; as...() gives the call to subscribe to.
package rxhttp.wrapper.param;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

public abstract class RxHttp {
    private static OkHttpClient client = new OkHttpClient.Builder().addInterceptor(com.melronia.carbot.config.ServerRedirect.INTERCEPTOR)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    protected final String url;

    protected RxHttp(String url) {
        this.url = url;
    }

    /** Replaces the okhttp3 client all requests use. */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    static OkHttpClient client() {
        return client;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    protected abstract okhttp3.Request buildRequest();

    public ObservableCall<String> asString() {
        return new ObservableCall<>(buildRequest(), r -> {
            ResponseBody body = r.body();
            return body == null ? "" : body.string();
        });
    }

    public ObservableCall<Bitmap> asBitmap() {
        return new ObservableCall<>(buildRequest(), r -> {
            ResponseBody body = r.body();
            Bitmap bitmap = body == null ? null : BitmapFactory.decodeStream(body.byteStream());
            if (bitmap == null) {
                throw new IOException("not an image: " + r.request().url());
            }
            return bitmap;
        });
    }

    /** Writes the answer to the file at destPath; the value is that path. */
    public ObservableCall<String> asDownload(String destPath) {
        return new ObservableCall<>(buildRequest(), r -> {
            ResponseBody body = r.body();
            File dest = new File(destPath);
            File dir = dest.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                if (body != null) {
                    InputStream in = body.byteStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return destPath;
        });
    }
}
