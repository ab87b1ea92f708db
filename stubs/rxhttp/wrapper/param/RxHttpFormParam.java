// Stand-in for RxHttp's RxHttpFormParam (rxhttp.wrapper.param): a form POST, multipart when files are added, with optional upload progress.
package rxhttp.wrapper.param;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.wrapper.callback.Consumer;
import rxhttp.wrapper.entity.Progress;

public class RxHttpFormParam extends RxHttp {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    private final List<String[]> fields = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();
    private Consumer<Progress> progress;

    RxHttpFormParam(String url) {
        super(url);
    }

    public RxHttpFormParam add(String key, Object value) {
        fields.add(new String[]{key, String.valueOf(value)});
        return this;
    }

    public RxHttpFormParam addFile(String key, File file) {
        files.add(new Object[]{key, file});
        return this;
    }

    /** Progress steps (each whole percent) arrive on the main thread while the body is written. */
    public RxHttpFormParam upload(Consumer<Progress> progress) {
        this.progress = progress;
        return this;
    }

    @Override
    protected okhttp3.Request buildRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] f : fields) {
                form.add(f[0], f[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] f : fields) {
                multi.addFormDataPart(f[0], f[1]);
            }
            for (Object[] f : files) {
                File file = (File) f[1];
                multi.addFormDataPart((String) f[0], file.getName(), RequestBody.create(OCTET, file));
            }
            body = multi.build();
        }
        if (progress != null) {
            body = new ProgressBody(body, progress);
        }
        return new okhttp3.Request.Builder().url(url).post(body).build();
    }

    /** Counts the bytes written and reports each new whole percent. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final Consumer<Progress> listener;

        ProgressBody(RequestBody delegate, Consumer<Progress> listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        Progress p = new Progress(percent, written, total);
                        MAIN.post(() -> {
                            try {
                                listener.accept(p);
                            } catch (Throwable ignored) {
                                // a failing progress listener does not stop the upload
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
