// Stand-in for skin-support's SkinPreference (skin.support.utils): the current skin name, kept in SharedPreferences.
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinPreference {
    private static final String FILE = "skin-support";
    private static final String KEY_NAME = "skin-name";
    private static final String KEY_STRATEGY = "skin-strategy";
    private static SkinPreference instance;

    private final SharedPreferences prefs;
    private String skinName;
    private int skinStrategy;

    private SkinPreference(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        skinName = prefs == null ? "" : prefs.getString(KEY_NAME, "");
        skinStrategy = prefs == null ? -1 : prefs.getInt(KEY_STRATEGY, -1);
    }

    /** Loads the saved skin; called by SkinCompatManager.init. */
    public static synchronized void init(Context context) {
        instance = new SkinPreference(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Before init the skin is the default one ("") and changes are not saved. */
    public static synchronized SkinPreference getInstance() {
        if (instance == null) {
            instance = new SkinPreference(null);
        }
        return instance;
    }

    /** "" for the default skin. */
    public String getSkinName() {
        return skinName;
    }

    public int getSkinStrategy() {
        return skinStrategy;
    }

    public SkinPreference setSkinName(String name) {
        skinName = name == null ? "" : name;
        if (prefs != null) {
            prefs.edit().putString(KEY_NAME, skinName).apply();
        }
        return this;
    }

    public SkinPreference setSkinStrategy(int strategy) {
        skinStrategy = strategy;
        if (prefs != null) {
            prefs.edit().putInt(KEY_STRATEGY, strategy).apply();
        }
        return this;
    }
}
