/*
 * Keeps the status bar tone in step with the active skin: statusBarDark is false only for the skin
 * named night. onCreate reads the saved skin name. onResume and system dark-mode changes call
 * updateStatusBarColor, which reapplies the tone only when Config.skinName differs from the cached
 * skinName. getDelegate hands AppCompat the skin library's delegate for this activity.
 */
package com.melronia.carbot.base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.SkinAppCompatDelegateImpl;

import com.melronia.carbot.config.Config;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatSupportable;

public abstract class SkinActivity extends BaseActivity implements SkinCompatSupportable {

    protected String skinName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinName = SkinPreference.getInstance().getSkinName();
        statusBarDark = !"night".equals(skinName);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, statusBarDark);
    }

    @Override
    public AppCompatDelegate getDelegate() {
        return SkinAppCompatDelegateImpl.get(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //判断当前是否跟随系统深色模式
        if (Config.current_skin_mode == Config.SkinMode.system) {
            // Only when following the system: the night bits of the new uiMode and whether the
            // cached skin is night go to MainApp, then the status bar is refreshed.
            boolean isNight = "night".equals(skinName);
            MainApp.updateSkinBySystemUiMode(

                    newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK, isNight);
            updateStatusBarColor();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateStatusBarColor();
    }

    /**
     * 更新状态栏颜色
     */
    public void updateStatusBarColor() {
        // skinName caches the last applied skin, so a resume with no skin change applies nothing;
        // it is updated after the new tone is set.
        if (!skinName.equals(Config.skinName)) {
            statusBarDark = !"night".equals(Config.skinName);
            Log.d(TAG, Config.skinName + " " + statusBarDark);
            StatusBarUtil.setStatusBarDarkTheme(this, statusBarDark);
            skinName = Config.skinName;
        }
    }

    @Override
    public void applySkin() {

    }
}
