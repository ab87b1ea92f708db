// Stand-in for the iFlytek MSC ResourceUtil: turns a resource location into the engine's resource path string.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets, res, path
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        switch (type) {
            case assets:
                return "fo|assets/" + path;
            case res:
                return "fo|res/" + path;
            default:
                return "fo|" + path;
        }
    }
}
