/*
 * Builds the nested JSON request that wraps a piece of text, and resolves spoken text to a
 * command. It tries MultipleTalk.dealTalk, then SemanticProcess.getResult, then
 * SemanticProcess.searchTriggerCache, and stops at the first non-null result.
 */
package com.melronia.carbot.base;

import android.text.TextUtils;

import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SemanticProcess;

import org.json.JSONException;
import org.json.JSONObject;

public class Ifs {
    private static String TAG = Ifs.class.getSimpleName();
    /**
     * The result has the shape {"ifs":{"rog_txt":{"txt":text,"tr":0,"apid":0},"ve":"11"}}; a
     * JSONException is printed and null is returned.
     */
    public static JSONObject getIfs(String text) {
        JSONObject object = new JSONObject();
        JSONObject ifs = new JSONObject();
        JSONObject rog_text = new JSONObject();
        try {
            rog_text.put("txt", text).put("tr", 0).put("apid", 0);
            ifs.put("rog_txt", rog_text).put("ve", "11");
            object.put("ifs", ifs);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty text returns null before any lookup runs.
     */
    public static String getLocalTrigger(String text) {
        Log.d(TAG, "printResult: " + text);
        if (!TextUtils.isEmpty(text)) {
            String cmd= MultipleTalk.getInstance().dealTalk(text);
            if(cmd == null){
                cmd = SemanticProcess.getResult(text);
            }
            if (cmd != null){
                Log.d(TAG, "printResult: " + cmd);
            }else {
                //从本地命令中找找看
                cmd = SemanticProcess.searchTriggerCache(text);
            }
            return cmd;
        }
        return null;
    }
}
