// Stand-in for OkGo's Request (com.lzy.okgo.request): URL and parameters of one request, run through okhttp3 now or in the background.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    protected abstract okhttp3.Request buildRequest();

    /** Runs the request on this thread; the caller reads and closes the answer. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest()).execute();
    }

    /** Runs the request in the background; the callback is called on the main thread. */
    public void execute(AbsCallback<T> callback) {
        OkGo.getInstance().getOkHttpClient().newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<>(-1, null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                try (okhttp3.Response r = raw) {
                    T body = callback.convertResponse(r);
                    boolean ok = code < 400;
                    deliver(callback, new Response<>(code, body, ok ? null : new IOException("HTTP " + code)), ok);
                } catch (Throwable t) {
                    deliver(callback, new Response<>(code, null, t), false);
                }
            }
        });
    }

    private static <T> void deliver(AbsCallback<T> callback, Response<T> response, boolean success) {
        HttpUtils.runOnUiThread(() -> {
            if (success) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
