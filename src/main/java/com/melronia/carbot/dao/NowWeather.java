package com.melronia.carbot.dao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "now" object: current temperature, condition code and condition text.
 */
public class NowWeather {

    private String tmp;
    private String cond_code;
    private String cond_txt;

    public String getTmp() {
        return tmp;
    }

    public String getCond_code() {
        return cond_code;
    }

    public String getCond_txt() {
        return cond_txt;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static NowWeather parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            NowWeather nowWeather = new NowWeather();
            nowWeather.tmp = jsonObject.optString("tmp");
            nowWeather.cond_code = jsonObject.optString("cond_code");
            nowWeather.cond_txt = jsonObject.optString("cond_txt");
            return nowWeather;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "NowWeather{" +
                "tmp='" + tmp + '\'' +
                ", cond_code='" + cond_code + '\'' +
                ", cond_txt='" + cond_txt + '\'' +
                '}';
    }
}
