package com.melronia.carbot.dao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of "hourly": time ("yyyy-MM-dd HH:mm"), temperature and condition code.
 */
public class HourWeather {

    private String time;
    private String tmp;
    private String cond_code;

    public String getTime() {
        return time;
    }

    public String getTmp() {
        return tmp;
    }

    public String getCond_code() {
        return cond_code;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static HourWeather parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            HourWeather hourWeather = new HourWeather();
            hourWeather.time = jsonObject.optString("time");
            hourWeather.tmp = jsonObject.optString("tmp");
            hourWeather.cond_code = jsonObject.optString("cond_code");
            return hourWeather;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "HourWeather{" +
                "time='" + time + '\'' +
                ", tmp='" + tmp + '\'' +
                ", cond_code='" + cond_code + '\'' +
                '}';
    }
}
