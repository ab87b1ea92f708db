// Part of the RxHttp stand-in (rxhttp.wrapper.param): a request that runs through okhttp3 when subscribed; results and errors arrive on the main thread.
package rxhttp.wrapper.param;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import rxhttp.wrapper.callback.Consumer;

public class ObservableCall<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Turns a successful answer into the value; runs on a background thread. */
    interface Parser<T> {
        T parse(Response response) throws IOException;
    }

    private final okhttp3.Request request;
    private final Parser<T> parser;

    ObservableCall(okhttp3.Request request, Parser<T> parser) {
        this.request = request;
        this.parser = parser;
    }

    /** Errors are only logged. */
    public void subscribe(Consumer<? super T> onNext) {
        subscribe(onNext, null);
    }

    /** A status of 400 and above is an error; an exception thrown by onNext goes to onError. */
    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        RxHttp.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> error(onError, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                T value;
                try (Response r = response) {
                    if (r.code() >= 400) {
                        throw new IOException("HTTP " + r.code() + " for " + request.url());
                    }
                    value = parser.parse(r);
                } catch (IOException | RuntimeException e) {
                    MAIN.post(() -> error(onError, e));
                    return;
                }
                MAIN.post(() -> {
                    try {
                        onNext.accept(value);
                    } catch (Throwable t) {
                        error(onError, t);
                    }
                });
            }
        });
    }

    private static void error(Consumer<? super Throwable> onError, Throwable e) {
        if (onError == null) {
            Log.w("RxHttp", "request failed, no error handler", e);
            return;
        }
        try {
            onError.accept(e);
        } catch (Throwable t) {
            Log.e("RxHttp", "error handler failed", t);
        }
    }
}
