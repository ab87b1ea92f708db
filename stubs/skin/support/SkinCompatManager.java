// Stand-in for skin-support's SkinCompatManager (skin.support): switches between built-in skins ("name_skin" resources) and tells the registered pages.
package skin.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    /** The default skin: resources as they are. */
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    /** A skin built into the app: each resource "name" has its variant "name_skin". */
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static SkinCompatManager instance;
    private final List<SkinCompatSupportable> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized SkinCompatManager init(Context context) {
        SkinPreference.init(context);
        return getInstance();
    }

    public static synchronized SkinCompatManager getInstance() {
        if (instance == null) {
            instance = new SkinCompatManager();
        }
        return instance;
    }

    /** Makes skinName current (saved for the next start) and re-skins every registered page. */
    public void loadSkin(String skinName, int strategy) {
        if (strategy == SKIN_LOADER_STRATEGY_NONE || skinName == null || skinName.isEmpty()) {
            restoreDefaultTheme();
            return;
        }
        SkinPreference.getInstance().setSkinName(skinName).setSkinStrategy(strategy);
        notifyUpdateSkin();
    }

    public void restoreDefaultTheme() {
        SkinPreference.getInstance().setSkinName("").setSkinStrategy(SKIN_LOADER_STRATEGY_NONE);
        notifyUpdateSkin();
    }

    public void addObserver(SkinCompatSupportable observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(SkinCompatSupportable observer) {
        observers.remove(observer);
    }

    /** Calls applySkin on every observer, on the main thread. */
    public void notifyUpdateSkin() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::notifyUpdateSkin);
            return;
        }
        for (SkinCompatSupportable observer : observers) {
            observer.applySkin();
        }
    }
}
