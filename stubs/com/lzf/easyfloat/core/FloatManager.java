// Part of the EasyFloat stand-in (com.lzf.easyfloat): the floating windows by tag, kept in step with the app's foreground state and current activity.
package com.lzf.easyfloat.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FloatManager {
    private static final Map<String, FloatWindow> windows = new LinkedHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<Activity> started = new HashSet<>();
    private static boolean lifecycleKnown;
    private static Activity current;
    private static Application registeredApp;

    private FloatManager() {
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    /** The window may not show now: the app is in the background, or the current activity is filtered. */
    private static boolean blocked(FloatWindow w) {
        if (w.showPattern == ShowPattern.FOREGROUND && lifecycleKnown && started.isEmpty()) {
            return true;
        }
        return current != null && w.filter.contains(current.getClass());
    }

    public static void create(Context context, FloatWindow w) {
        onMain(() -> {
            watchLifecycle(context);
            if (!PermissionUtils.checkPermission(context)) {
                if (w.callbacks != null) {
                    w.callbacks.createdResult(false, "No permission to draw overlays", null);
                }
                return;
            }
            if (windows.containsKey(w.tag)) {
                if (w.callbacks != null) {
                    w.callbacks.createdResult(false, "Tag already exists: " + w.tag, null);
                }
                return;
            }
            windows.put(w.tag, w);
            w.create(context, blocked(w));
        });
    }

    public static void show(String tag) {
        onMain(() -> {
            FloatWindow w = windows.get(tag);
            if (w != null) {
                w.show(blocked(w));
            }
        });
    }

    public static void hide(String tag) {
        onMain(() -> {
            FloatWindow w = windows.get(tag);
            if (w != null) {
                w.hide();
            }
        });
    }

    public static void dismiss(String tag) {
        onMain(() -> {
            FloatWindow w = windows.remove(tag);
            if (w != null) {
                w.dismiss();
            }
        });
    }

    public static View getView(String tag) {
        FloatWindow w = windows.get(tag);
        return w == null ? null : w.getView();
    }

    public static boolean isShow(String tag) {
        FloatWindow w = windows.get(tag);
        return w != null && w.isShown();
    }

    private static void updateAll() {
        for (FloatWindow w : windows.values()) {
            w.update(blocked(w));
        }
    }

    private static void watchLifecycle(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application) || registeredApp == app) {
            return;
        }
        registeredApp = (Application) app;
        registeredApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                lifecycleKnown = true;
                started.add(activity);
                updateAll();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                lifecycleKnown = true;
                current = activity;
                updateAll();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                lifecycleKnown = true;
                started.remove(activity);
                updateAll();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                started.remove(activity);
                if (current == activity) {
                    current = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
