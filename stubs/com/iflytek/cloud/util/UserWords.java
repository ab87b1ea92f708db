// Stand-in for the iFlytek MSC UserWords: named word lists, written out as the engine's user-word JSON.
package com.iflytek.cloud.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserWords {
    private final Map<String, ArrayList<String>> words = new LinkedHashMap<>();

    public UserWords() {
    }

    /**
     * Returns the list kept under key, or null when there is none.
     */
    public ArrayList<String> getWords(String key) {
        return words.get(key);
    }

    public void putWords(String key, ArrayList<String> list) {
        ArrayList<String> kept = words.get(key);
        if (kept == null) {
            kept = new ArrayList<>();
            words.put(key, kept);
        }
        for (String word : list) {
            if (!kept.contains(word)) {
                kept.add(word);
            }
        }
    }

    /**
     * {"userword":[{"name":key,"words":[...]},...]}
     */
    @Override
    public String toString() {
        try {
            JSONArray all = new JSONArray();
            for (Map.Entry<String, ArrayList<String>> e : words.entrySet()) {
                all.put(new JSONObject().put("name", e.getKey()).put("words", new JSONArray(e.getValue())));
            }
            return new JSONObject().put("userword", all).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
