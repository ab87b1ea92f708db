/*
 * Keeps per-query search records in LitePal with hit and cancel counters, and moves them as JSON
 * in both directions. parseFromJson merges a received object into the local table, and
 * updateQuickSearch sends a record out through CommUtil.sendSwapData. Records can also be passed
 * as a Parcelable; the constructor reads the fields in the exact order that writeToParcel writes
 * them.
 */
package com.melronia.carbot.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class QuickSearch extends LitePalSupport implements Parcelable {
    private String query;
    private int type;
    private String final_choose;
    private int hit_count;
    private int cancel_count;
    private int last_update;


    public QuickSearch() {
    }

    /**
     * The read order must match writeToParcel field for field, since two swapped reads of the same
     * type would mix their values without any error.
     */
    protected QuickSearch(Parcel in) {
        query = in.readString();
        type = in.readInt();
        final_choose = in.readString();
        hit_count = in.readInt();
        cancel_count = in.readInt();
        last_update = in.readInt();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFinal_choose() {
        return final_choose;
    }

    public void setFinal_choose(String final_choose) {
        this.final_choose = final_choose;
    }

    public int getHit_count() {
        return hit_count;
    }

    public void setHit_count(int hit_count) {
        this.hit_count = hit_count;
    }

    public int getCancel_count() {
        return cancel_count;
    }

    public void setCancel_count(int cancel_count) {
        this.cancel_count = cancel_count;
    }

    public int getLast_update() {
        return last_update;
    }

    public void setLast_update(int last_update) {
        this.last_update = last_update;
    }

    /**
     * Upserts on the combined key of query, final_choose and type, with type passed as a string
     * because LitePal's where arguments are strings. Missing keys become an empty string or 0
     * through optString and optInt, so a bare object still matches or creates a row keyed on "",
     * "" and 0. The counters and last_update are overwritten with the received values rather than
     * added to, and save updates the row found instead of inserting a copy.
     */
    public static void parseFromJson(JSONObject object) {
        String query = object.optString("query");
        String final_choose = object.optString("final_choose");
        int type = object.optInt("type");
        QuickSearch search = LitePal
                .where("query = ? and final_choose = ? and type = ?", query, final_choose, String.valueOf(type))
                .findFirst(QuickSearch.class);
        if (search == null) {
            search = new QuickSearch();
            search.setQuery(query);
            search.setFinal_choose(final_choose);
            search.setType(type);
        }
        search.setHit_count(object.optInt("hit_count"));
        search.setCancel_count(object.optInt("cancel_count"));
        search.setLast_update(object.optInt("last_update"));
        search.save();
    }

    public static void updateQuickSearch(CloudService cloud, QuickSearch search) {
        Log.d("QuickSearch", "updateQuickSearch");
        try {
            JSONObject update = new JSONObject();
            JSONObject data = new JSONObject();
            update.put("query", search.getQuery())
                    .put("type", search.getType())
                    .put("final_choose", search.getFinal_choose())
                    .put("hit_count", search.getHit_count())
                    .put("cancel_count", search.getCancel_count())
                    .put("last_update", search.getLast_update());
            JSONObject where = new JSONObject();
            where.put("query", search.getQuery())
                    .put("type", search.getType())
                    .put("final_choose", search.getFinal_choose());
            // The message carries type 1, an update object with all six fields and a where object
            // with the three key fields, which is the same key that parseFromJson matches on.
            data.put("type", 1)
                    .put("update", update)
                    .put("where", where);
            CommUtil.sendSwapData(18,data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static final Creator<QuickSearch> CREATOR = new Creator<QuickSearch>() {
        @Override
        public QuickSearch createFromParcel(Parcel in) {
            return new QuickSearch(in);
        }

        @Override
        public QuickSearch[] newArray(int size) {
            return new QuickSearch[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(query);
        parcel.writeInt(type);
        parcel.writeString(final_choose);
        parcel.writeInt(hit_count);
        parcel.writeInt(cancel_count);
        parcel.writeInt(last_update);
    }
}
