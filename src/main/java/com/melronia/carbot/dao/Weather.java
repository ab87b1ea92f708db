/*
 * Holds one day's weather, or the current conditions, as display-ready strings that all start as
 * "-". parse fills most fields from one forecast JSON entry. The remaining fields are set only
 * through their setters. clone makes an independent copy through a Gson round trip, so the copy
 * can be changed without touching the source.
 */
package com.melronia.carbot.dao;

import com.melronia.carbot.util.DateUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class Weather {

    /**
     * The "-" defaults survive only for fields that parse does not touch. parse replaces the
     * others with empty strings when their keys are missing, because optString returns "" in that
     * case.
     */
    private String date = "-";

    private String weather = "-";

    /**
     * After parse this holds a range such as "3℃ - 12℃". When WeatherForecast copies a day into
     * its now object, it replaces this with the bare current value.
     */
    private String temperature = "-";
    /*
        空气质量
         */
    private String air_quality = "-";
    /*
    限行号
     */
    private String xianhao = "-";
    /*
    洗车
     */
    private String car_wash = "-";

    /*
    城市
     */
    private String city = "-";
    /*
    气压
     */
    private String pres = "-";

    /*
        湿度
        * */
    private String hum = "-";
    /*
        风向
        * */
    private String wind_dir = "-";
    /*
        风力
        * */
    private String wind_sc = "-";

    /*
        体感温度
        * */
    private String fl = "-";
    /*
    降水量
     */
    private String pcpn = "-";
    /*
        紫外线强度
        * */
    private String uv_index = "-";
    /*
        天气状况代码
    */
    private String cond_code = "-";

    /*
        降水概率
    * */
    private String pop = "-";

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getAir_quality() {
        return air_quality;
    }

    public void setAir_quality(String air_quality) {
        this.air_quality = air_quality;
    }

    public String getXianhao() {
        return xianhao;
    }

    public void setXianhao(String xianhao) {
        this.xianhao = xianhao;
    }

    public String getCar_wash() {
        return car_wash;
    }

    public void setCar_wash(String car_wash) {
        this.car_wash = car_wash;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPres() {
        return pres;
    }

    public void setPres(String pres) {
        this.pres = pres;
    }

    public String getHum() {
        return hum;
    }

    public void setHum(String hum) {
        this.hum = hum;
    }

    public String getWind_dir() {
        return wind_dir;
    }

    public void setWind_dir(String wind_dir) {
        this.wind_dir = wind_dir;
    }

    public String getWind_sc() {
        return wind_sc;
    }

    public void setWind_sc(String wind_sc) {
        this.wind_sc = wind_sc;
    }

    public String getFl() {
        return fl;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    public String getPcpn() {
        return pcpn;
    }

    public void setPcpn(String pcpn) {
        this.pcpn = pcpn;
    }

    public String getUv_index() {
        return uv_index;
    }

    public String getCond_code() {
        return cond_code;
    }

    public void setCond_code(String cond_code) {
        this.cond_code = cond_code;
    }

    public void setUv_index(String uv_index) {
        this.uv_index = uv_index;
    }

    public String getPop() {
        return pop;
    }

    public void setPop(String pop) {
        this.pop = pop;
    }

    /**
     * A null json leaves every field unchanged. The day and night condition texts collapse to one
     * when they are equal and are otherwise joined with 转, so "A" and "B" give "A转B". Temperature
     * puts min before max with ℃ after each, so tmp_min 3 and tmp_max 12 give "3℃ - 12℃".
     */
    public void parse(JSONObject json) {
        if (json != null) {
            String cond_txt_d = json.optString("cond_txt_d");
            String cond_txt_n = json.optString("cond_txt_n");
            String date = json.optString("date");

            String tmp_min = json.optString("tmp_min");
            String tmp_max = json.optString("tmp_max");

            String weatherStr = cond_txt_d.equals(cond_txt_n) ? cond_txt_d : cond_txt_d + "转" + cond_txt_n;
            String temperatureStr = tmp_min + "℃" + " - " + tmp_max + "℃";
            setWeather(weatherStr);
            setTemperature(temperatureStr);

            setCity(city);
            setWind_dir(json.optString("wind_dir"));
            setWind_sc(json.optString("wind_sc") );
            setHum(json.optString("hum"));
            setPcpn(json.optString("pcpn"));
            setPres(json.optString("pres"));
            setUv_index(json.optString("uv_index"));
            setPop(json.optString("pop"));
            // The raw date string goes to DateUtil.getWeekDay with the "yyyy-MM-dd" pattern, and
            // whatever that returns becomes the displayed date.
            setDate(DateUtil.getWeekDay("yyyy-MM-dd",date));
        }
    }

    @Override
    public String toString() {
        return "Weather{" +
                "date='" + date + '\'' +
                ", weather='" + weather + '\'' +
                ", temperature='" + temperature + '\'' +
                ", air_quality='" + air_quality + '\'' +
                ", xianhao='" + xianhao + '\'' +
                ", car_wash='" + car_wash + '\'' +
                ", city='" + city + '\'' +
                ", pres='" + pres + '\'' +
                ", hum='" + hum + '\'' +
                ", wind_dir='" + wind_dir + '\'' +
                ", wind_sc='" + wind_sc + '\'' +
                ", fl='" + fl + '\'' +
                ", pcpn='" + pcpn + '\'' +
                ", uv_index='" + uv_index + '\'' +
                '}';
    }



    /**
     * Serialises this object to JSON and reads it back into a new Weather. Every field is a
     * String, so later changes to the copy never reach the original.
     */
    @Override
    public Weather clone() {
        Gson gson = new Gson();

        return gson.fromJson(gson.toJson(this),Weather.class);
    }
}
