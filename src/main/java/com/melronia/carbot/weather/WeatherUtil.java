package com.melronia.carbot.weather;

import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.NewWeatherForecast;
import com.melronia.carbot.receiver.PopupWindowReceiver;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Weather and number-plate restriction lookups. The forecast of a city comes from
 * GET WEATHER_URL?city=&lt;city&gt;, which answers one JSON object in the shape
 * NewWeatherForecast.parse reads (basic.location, now, hourly, daily_forecast, lifestyle, limits);
 * any other answer counts as a failure. Forecasts are kept per requested city for CACHE_TIME.
 */
public class WeatherUtil {
    private static final String TAG = "WeatherUtil";

    /**
     * The weather source. The "carbot.server" setting (ServerRedirect) points it elsewhere.
     */
    public static final String WEATHER_URL = "https://weather.example/weather";

    private static final long CACHE_TIME = 30 * 60 * 1000L;

    private static volatile WeatherUtil instance;
    private static final Map<String, CachedForecast> caches = new ConcurrentHashMap<>();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(ServerRedirect.INTERCEPTOR)
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Gets the forecast, or null when the search failed. It is called on the main thread.
     */
    public interface WeatherCallback {
        void onResult(NewWeatherForecast weather);
    }

    private static class CachedForecast {
        final NewWeatherForecast forecast;
        final long time;

        CachedForecast(NewWeatherForecast forecast, long time) {
            this.forecast = forecast;
            this.time = time;
        }
    }

    private WeatherUtil() {
    }

    public static WeatherUtil getInstance() {
        if (instance == null) {
            synchronized (WeatherUtil.class) {
                if (instance == null) {
                    instance = new WeatherUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The cached forecast of the city, or null when there is none younger than CACHE_TIME.
     */
    public static NewWeatherForecast getWeather(String city) {
        if (TextUtils.isEmpty(city)) {
            return null;
        }
        CachedForecast cached = caches.get(city);
        if (cached == null || System.currentTimeMillis() - cached.time > CACHE_TIME) {
            return null;
        }
        return cached.forecast;
    }

    /**
     * Voice query, type 9 weather or 11 restriction, for the place (the current city when empty)
     * and day index with its spoken label. The forecast is fetched first; the popup of the
     * resumed screen then shows and speaks it through the "action_show_weather" broadcast, which
     * finds it in the cache. A failed search is spoken.
     */
    public static void search(AudioService audioService, int type, String place, String time, int index) {
        String city = TextUtils.isEmpty(place) ? MainApp.mCity : place;
        Log.d(TAG, "search: type=" + type + " city=" + city + " time=" + time + " index=" + index);
        getInstance().searchWeather(city, weather -> {
            if (weather == null) {
                audioService.play(new AudioBroadcast(0, "哎呀，查询失败啦", -1));
                return;
            }
            Intent intent = new Intent(PopupWindowReceiver.ACTION_SHOW_WEATHER);
            intent.setPackage(audioService.getPackageName());
            intent.putExtra("city", city);
            intent.putExtra("type", type);
            intent.putExtra("flag", index);
            intent.putExtra("time", time);
            audioService.sendBroadcast(intent);
        });
    }

    /**
     * Fetches the city's forecast and caches it. An empty city fails at once.
     */
    public void searchWeather(String city, WeatherCallback callback) {
        if (TextUtils.isEmpty(city)) {
            ThreadUtils.runOnUiThread(() -> callback.onResult(null));
            return;
        }
        String url;
        try {
            url = WEATHER_URL + "?city=" + URLEncoder.encode(city, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ThreadUtils.runOnUiThread(() -> callback.onResult(null));
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "searchWeather " + city + ": " + e.getMessage());
                ThreadUtils.runOnUiThread(() -> callback.onResult(null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                NewWeatherForecast forecast = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        forecast = new NewWeatherForecast();
                        forecast.parse(new JSONObject(response.body().string()));
                        caches.put(city, new CachedForecast(forecast, System.currentTimeMillis()));
                    } else {
                        Log.e(TAG, "searchWeather " + city + ": HTTP " + response.code());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "searchWeather " + city + ": " + e.getMessage());
                    forecast = null;
                } finally {
                    response.close();
                }
                NewWeatherForecast result = forecast;
                ThreadUtils.runOnUiThread(() -> callback.onResult(result));
            }
        });
    }
}
