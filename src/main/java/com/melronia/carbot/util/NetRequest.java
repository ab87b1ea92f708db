package com.melronia.carbot.util;

import androidx.annotation.NonNull;

import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.ServerRedirect;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests to the app's server that answer through a CallBack, on the HTTP thread.
 */
public class NetRequest {
    private static final String TAG = "NetRequest";

    public static final String CHECK_TRIGGER_VERSION_URL = "https://service.example/api/trigger/check_version";

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(ServerRedirect.INTERCEPTOR)
            .callTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public interface CallBack<T> {
        void onSuccess(T value, String extra);

        void onFailed(String msg);
    }

    /**
     * Asks for the newest version of the trigger set: GET with "version" (the one held) and
     * "userid", reply {"err":0,"data":{"version":"..."}}. onSuccess gets true and the new version
     * when it differs from the one held, false when it is the same.
     */
    public void checkUpdateTrigger(String version, CallBack<Boolean> callBack) {
        HttpUrl url = HttpUrl.get(CHECK_TRIGGER_VERSION_URL).newBuilder()
                .addQueryParameter("version", version)
                .addQueryParameter("userid", String.valueOf(Config.userid))
                .build();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callBack.onFailed(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                Log.d(TAG, "checkUpdateTrigger: " + response.code() + " " + text);
                if (!response.isSuccessful()) {
                    callBack.onFailed("http " + response.code());
                    return;
                }
                try {
                    JSONObject json = new JSONObject(text);
                    if (json.optInt("err", -1) != 0) {
                        callBack.onFailed(json.optString("msg", text));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    String latest = data == null ? "" : data.optString("version");
                    boolean update = !latest.isEmpty() && !latest.equals(version);
                    callBack.onSuccess(update, latest);
                } catch (JSONException e) {
                    callBack.onFailed("bad reply: " + text);
                }
            }
        });
    }
}
