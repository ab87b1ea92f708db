package com.melronia.carbot.dao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of "daily_forecast": date ("yyyy-MM-dd"), day and night condition codes and texts,
 * lowest and highest temperature.
 */
public class DayWeather {

    private String date;
    private String cond_code_d;
    private String cond_code_n;
    private String cond_txt_d;
    private String cond_txt_n;
    private String tmp_max;
    private String tmp_min;

    public String getDate() {
        return date;
    }

    public String getCond_code_d() {
        return cond_code_d;
    }

    public String getCond_code_n() {
        return cond_code_n;
    }

    public String getCond_txt_d() {
        return cond_txt_d;
    }

    public String getCond_txt_n() {
        return cond_txt_n;
    }

    public String getTmp_max() {
        return tmp_max;
    }

    public String getTmp_min() {
        return tmp_min;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static DayWeather parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            DayWeather dayWeather = new DayWeather();
            dayWeather.date = jsonObject.optString("date");
            dayWeather.cond_code_d = jsonObject.optString("cond_code_d");
            dayWeather.cond_code_n = jsonObject.optString("cond_code_n");
            dayWeather.cond_txt_d = jsonObject.optString("cond_txt_d");
            dayWeather.cond_txt_n = jsonObject.optString("cond_txt_n");
            dayWeather.tmp_max = jsonObject.optString("tmp_max");
            dayWeather.tmp_min = jsonObject.optString("tmp_min");
            return dayWeather;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "DayWeather{" +
                "date='" + date + '\'' +
                ", cond_txt_d='" + cond_txt_d + '\'' +
                ", cond_txt_n='" + cond_txt_n + '\'' +
                ", tmp_min='" + tmp_min + '\'' +
                ", tmp_max='" + tmp_max + '\'' +
                '}';
    }
}
