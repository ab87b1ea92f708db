/*
 * Builds a multi-day forecast, current conditions and lifestyle data from one weather JSON
 * response. parse must handle daily_forecast first, because the lifestyle step and the now step
 * both read the first forecast day. The now object is a clone of that first day with the live
 * values laid over it.
 */
package com.melronia.carbot.dao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherForecast {
    private List<Weather> daily_forecast;
    private Weather now;
    private String city;
    private LifeStyle lifeStyle;

    public List<Weather> getDaily_forecast() {
        return daily_forecast;
    }

    public void setDaily_forecast(List<Weather> daily_forecast) {
        this.daily_forecast = daily_forecast;
    }

    public Weather getNow() {
        return now;
    }

    public void setNow(Weather now) {
        this.now = now;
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

    public void parse(JSONObject jsonObject){
        // Requires a "basic" object; its location becomes the city that is copied into every
        // forecast day.
        city = jsonObject.optJSONObject("basic").optString("location");
        if (jsonObject.has("daily_forecast")){
            JSONArray daily_forecast = jsonObject.optJSONArray("daily_forecast");
            // A fresh list replaces any earlier one whenever the key exists, so a non-array value
            // yields an empty list.
            this.daily_forecast = new ArrayList<>();
            if(daily_forecast!=null){
                for (int i = 0; i < daily_forecast.length(); i++) {
                    JSONObject json = daily_forecast.optJSONObject(i);
                    Weather weather = new Weather();
                    weather.parse(json);
                    weather.setCity(this.city);

                    this.daily_forecast.add(weather);
                }

            }
        }
        if(jsonObject.has("lifestyle")){

            JSONArray lifestyle = jsonObject.optJSONArray("lifestyle");
            if(lifestyle!=null&&lifestyle.length()>0){
                lifeStyle = new LifeStyle();
                lifeStyle.parse(lifestyle);

                // Here daily_forecast is the List field, since the JSONArray of the same name was
                // local to the block above. Only the first day receives air quality and car wash
                // from lifeStyle.
                if(daily_forecast!=null&&daily_forecast.size()>0){
                    Weather weather = daily_forecast.get(0);
                    weather.setAir_quality(lifeStyle.getAir());
                    weather.setCar_wash(lifeStyle.getCw());
                }

            }
        }

        if (jsonObject.has("now")){
            JSONObject json = jsonObject.optJSONObject("now");
            // Fields not overwritten below carry over from the first forecast day, including date,
            // city, air_quality, car_wash, uv_index and pop.
            now = daily_forecast.get(0).clone();
            now.setTemperature(json.optString("tmp"));
            now.setWeather(json.optString("cond_txt"));


            now.setFl(json.optString("fl"));

            now.setPres(json.optString("pres"));
            now.setPcpn(json.optString("pcpn"));

            now.setWind_sc(json.optString("wind_sc"));
            now.setWind_dir(json.optString("wind_dir"));
            now.setCond_code(json.optString("cond_code"));
            now.setHum(json.optString("hum"));
        }


    }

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
