/*
 * Holds navigation preferences as seven boolean switches and two integer settings. They are read
 * from and written to a JSON object whose keys differ from the field names; for example, cost maps
 * to avoid_charges and congestion maps to avoiding_congestion. parseFromJson and toJson use the
 * same nine keys, so a value written by toJson and parsed back yields an equal object. equals and
 * hashCode cover all nine fields, and clone gives an independent copy because every field is a
 * primitive.
 */
package com.melronia.carbot.dao;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviLike implements Cloneable {
    private boolean congestion;
    private boolean cost;
    private boolean avoidHighSpeed;
    private boolean highSpeed;
    private boolean avoidLimit;
    private boolean noSound;
    private boolean smartOut;
    private int soundLike;
    private int viewMode;

    public NaviLike() {
    }

    /**
     * Fills every field from the given object; parseFromJson describes the defaults for missing
     * keys.
     */
    public NaviLike(JSONObject jsonObject) {
        parseFromJson(jsonObject);
    }

    public boolean isCongestion() {
        return congestion;
    }

    public void setCongestion(boolean congestion) {
        this.congestion = congestion;
    }

    public boolean isCost() {
        return cost;
    }

    public void setCost(boolean cost) {
        this.cost = cost;
    }

    public boolean isAvoidHighSpeed() {
        return avoidHighSpeed;
    }

    public void setAvoidHighSpeed(boolean avoidHighSpeed) {
        this.avoidHighSpeed = avoidHighSpeed;
    }

    public boolean isHighSpeed() {
        return highSpeed;
    }

    public void setHighSpeed(boolean highSpeed) {
        this.highSpeed = highSpeed;
    }

    public boolean isNoSound() {
        return noSound;
    }

    public void setNoSound(boolean noSound) {
        this.noSound = noSound;
    }

    public int getSoundLike() {
        return soundLike;
    }

    public void setSoundLike(int soundLike) {
        this.soundLike = soundLike;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public boolean isAvoidLimit() {
        return avoidLimit;
    }

    public void setAvoidLimit(boolean avoidLimit) {
        this.avoidLimit = avoidLimit;
    }

    public boolean isSmartOut() {
        return smartOut;
    }

    public void setSmartOut(boolean smartOut) {
        this.smartOut = smartOut;
    }

    /**
     * Overwrites all nine fields. A missing key resets its field to false or 0 rather than keeping
     * the previous value, so parsing a partial object into an existing instance clears the absent
     * settings.
     */
    public void parseFromJson(JSONObject jsonObject) {
        setCongestion(jsonObject.optBoolean("avoiding_congestion"));
        setCost(jsonObject.optBoolean("avoid_charges"));
        setAvoidHighSpeed(jsonObject.optBoolean("avoid_high_speed"));
        setHighSpeed(jsonObject.optBoolean("high_speed_first"));
        setAvoidLimit(jsonObject.optBoolean("avoid_limit_number"));
        setSmartOut(jsonObject.optBoolean("smart_set_out"));
        setSoundLike(jsonObject.optInt("sound_like"));
        setNoSound(jsonObject.optBoolean("no_sound"));
        setViewMode(jsonObject.optInt("view_mode"));
    }

    /**
     * Writes all nine settings under the same keys parseFromJson reads. A JSONException is
     * printed, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avoiding_congestion",isCongestion());
            jsonObject.put("avoid_charges",isCost());
            jsonObject.put("avoid_high_speed",isAvoidHighSpeed());
            jsonObject.put("high_speed_first",isHighSpeed());
            jsonObject.put("avoid_limit_number",isAvoidLimit());
            jsonObject.put("smart_set_out",isSmartOut());
            jsonObject.put("sound_like",getSoundLike());
            jsonObject.put("no_sound",isNoSound());
            jsonObject.put("view_mode",getViewMode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Two preference sets are equal only when all nine settings match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof NaviLike)) {
            return false;
        }
        NaviLike other = (NaviLike) obj;
        return this.isCongestion() == other.isCongestion() &&
                this.isCost() == other.isCost() &&
                this.isAvoidHighSpeed() == other.isAvoidHighSpeed() &&
                this.isHighSpeed() == other.isHighSpeed() &&
                this.isNoSound() == other.isNoSound() &&
                this.getSoundLike() == other.getSoundLike() &&
                this.getViewMode() == other.getViewMode() &&
                this.isAvoidLimit() == other.isAvoidLimit() &&
                this.isSmartOut() == other.isSmartOut();
    }

    @Override
    public int hashCode() {
        return Objects.hash(isCongestion(),isCost(),isAvoidHighSpeed(),isHighSpeed(),isNoSound(),getSoundLike(),getViewMode(),isAvoidLimit(),isSmartOut());
    }

    /**
     * Field-by-field copy from Object.clone. Since all fields are primitives, changing the copy
     * never affects the original.
     */
    @Override
    public NaviLike clone() {
        try {
            return (NaviLike)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
