/*
 * Collects a weather response into a city, current conditions, daily and hourly forecasts,
 * lifestyle data and a limits array by walking one JSON object in parse. Each section is read only
 * when its key is present. DayWeather, NowWeather and HourWeather each receive their element
 * re-serialized as a string, while LifeStyle receives the whole JSON array.
 */
package com.melronia.carbot.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewWeatherForecast {

    private List<DayWeather> daily_forecast;
    private NowWeather now;
    private List<HourWeather> hourly;
    private String city;
    private LifeStyle lifeStyle;
    private String[] limits;

    public List<DayWeather> getDaily_forecast() {
        return daily_forecast;
    }

    public void setDaily_forecast(List<DayWeather> daily_forecast) {
        this.daily_forecast = daily_forecast;
    }

    public NowWeather getNow() {
        return now;
    }

    public void setNow(NowWeather now) {
        this.now = now;
    }

    public List<HourWeather> getHourly() {
        return hourly;
    }

    public void setHourly(List<HourWeather> hourly) {
        this.hourly = hourly;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public LifeStyle getLifeStyle() {
        return lifeStyle;
    }

    public void setLifeStyle(LifeStyle lifeStyle) {
        this.lifeStyle = lifeStyle;
    }

    public String[] getLimits() {
        return limits;
    }

    public void setLimits(String[] limits) {
        this.limits = limits;
    }

    /**
     * Requires a basic object, because its location is read without a null check. A section whose
     * key is absent leaves the matching field as it was, so calling parse twice on one instance
     * can mix data from both responses.
     */
    public void parse(JSONObject jsonObject) {
        city = jsonObject.optJSONObject("basic").optString("location");
        if (jsonObject.has("daily_forecast")) {
            // A present key whose value is not an array still yields an empty list rather than
            // null.
            JSONArray jsonArray = jsonObject.optJSONArray("daily_forecast");
            daily_forecast = new ArrayList<>();
            if (jsonArray != null) {
                // Each element must be a JSON object, because toString is called on the
                // optJSONObject result.
                for (int i = 0; i < jsonArray.length(); i++) {
                    DayWeather dayWeather = DayWeather.parse(jsonArray.optJSONObject(i).toString());
                    daily_forecast.add(dayWeather);
                }
            }
        }
        if (jsonObject.has("lifestyle")) {
            JSONArray jsonArray = jsonObject.optJSONArray("lifestyle");
            // An empty lifestyle array leaves lifeStyle unset.
            if (jsonArray != null && jsonArray.length() > 0) {
                lifeStyle = new LifeStyle();
                lifeStyle.parse(jsonArray);
            }
        }
        if (jsonObject.has("now")) {
            now = NowWeather.parse(jsonObject.optJSONObject("now").toString());
        }
        if (jsonObject.has("hourly")) {
            JSONArray jsonArray = jsonObject.optJSONArray("hourly");
            hourly = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HourWeather hourWeather = HourWeather.parse(jsonArray.optJSONObject(i).toString());
                    hourly.add(hourWeather);
                }
            }
        }
        if (jsonObject.has("limits")) {
            JSONArray jsonArray = jsonObject.optJSONArray("limits");
            if (jsonArray != null) {
                // An empty array gives a zero-length limits array, and optString turns a
                // non-string element into text.
                limits = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    limits[i] = jsonArray.optString(i);
                }
            }
        }
    }


    /**
     * The text leaves out the hourly list and the limits.
     */
    @Override
    public String toString() {
        return "WeatherForecast{" +
                "daily_forecast=" + daily_forecast +
                ", now=" + now +
                ", city='" + city + '\'' +
                ", lifeStyle=" + lifeStyle +
                '}';
    }
}
