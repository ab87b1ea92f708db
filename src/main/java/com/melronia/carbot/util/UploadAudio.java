package com.melronia.carbot.util;

import com.melronia.carbot.config.ServerRedirect;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Client of the voice-link server on the app's server. Each call blocks until the reply and so
 * must run off the main thread. The replies are JSON {"code":0,"msg":"&lt;JSON text&gt;"}; a call
 * returns the reply text, or null when the request failed. close() cancels a call still running.
 */
public class UploadAudio {
    private static final String TAG = "UploadAudio";

    public static final String BASE_URL = "https://service.example/api/voice_link/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType WAV = MediaType.parse("audio/wav");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(ServerRedirect.INTERCEPTOR)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private volatile Call call;

    /**
     * Registers the WeChat user (JSON with NickName, ei_user_id, sex ...); msg holds "_id", the
     * sender id.
     */
    public String weChatLogin(String json) {
        return post("wechat_login", RequestBody.create(JSON, json));
    }

    /**
     * Opens the chat window for a contact (JSON with master_user_id, sender_id, recv_user ...);
     * msg holds "window_id".
     */
    public String weChatWindow(String json) {
        return post("wechat_window", RequestBody.create(JSON, json));
    }

    /**
     * Uploads a voice message: form part "metadata" (JSON) and file part "audio" (WAV); msg holds
     * "uri", the link to the voice.
     */
    public String uploadAudio(String metadataJson, byte[] wav) {
        if (wav == null) {
            Log.d(TAG, "uploadAudio: no audio");
            return null;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("metadata", metadataJson)
                .addFormDataPart("audio", "audio.wav", RequestBody.create(WAV, wav))
                .build();
        return post("upload_audio", body);
    }

    private String post(String path, RequestBody body) {
        Request request = new Request.Builder().url(BASE_URL + path).post(body).build();
        call = client.newCall(request);
        try (Response response = call.execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                Log.d(TAG, path + " failed: " + response.code());
                return null;
            }
            return responseBody.string();
        } catch (IOException e) {
            Log.d(TAG, path + " failed: " + e.getMessage());
            return null;
        }
    }

    public void close() {
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        call = null;
    }
}
