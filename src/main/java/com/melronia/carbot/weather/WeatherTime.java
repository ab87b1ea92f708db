/*
 * Holds a text, an optional second text and an integer index.
 */
package com.melronia.carbot.weather;

public  class WeatherTime {
    public String str;
    public String other;
    public int index;

    public WeatherTime() {
    }

    public WeatherTime(String str, int index) {
        this.str = str;
        this.index = index;
    }
}
