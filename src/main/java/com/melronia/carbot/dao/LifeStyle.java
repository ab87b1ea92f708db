package com.melronia.carbot.dao;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "lifestyle" array: entries {type, brf, txt}. Only the brief advice of the types "air"
 * (air quality) and "cw" (car wash) is kept.
 */
public class LifeStyle {

    private String air;
    private String cw;

    public String getAir() {
        return air;
    }

    public String getCw() {
        return cw;
    }

    public void parse(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String type = item.optString("type");
            if ("air".equals(type)) {
                air = item.optString("brf");
            } else if ("cw".equals(type)) {
                cw = item.optString("brf");
            }
        }
    }

    @Override
    public String toString() {
        return "LifeStyle{" +
                "air='" + air + '\'' +
                ", cw='" + cw + '\'' +
                '}';
    }
}
