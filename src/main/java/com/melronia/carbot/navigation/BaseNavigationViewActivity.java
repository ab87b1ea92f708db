/*
 * Shared base for navigation screens: it owns the top bar (home button, route summary, settings
 * button) and the settings panel that edits route, voice, view-mode and audio-channel preferences.
 * initNaviSetting wires the panel's buttons so each tap updates naviLike at once. The confirm
 * button compares naviLike with the oldNaviLike snapshot, then saves to the user info, sends an
 * update through cloudService, and asks navigationService to change broadcast mode or recalculate
 * the route. changeSettingMode re-skins the panel for day or night and checks buttons to match
 * naviLike. Subclasses must assign binding, naviLike and oldNaviLike before calling the init
 * methods or before the lifecycle callbacks below read binding.
 */
package com.melronia.carbot.navigation;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.NaviLike;
import com.melronia.carbot.databinding.ActivityNavigationViewBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.mainpage.PersonalCenterFragment;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.TimeCount;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lzf.easyfloat.EasyFloat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航界面顶部返回图标、导航概要、设置图标均一致，这里放公共代码
 */
public abstract class BaseNavigationViewActivity extends BaseActivity {
    /**
     * View binding for the shared layout; onResume, onBackPressed and dispatchTouchEvent read
     * binding.settingLayout, so it must be set before the activity resumes.
     */
    protected ActivityNavigationViewBinding binding;
    /**
     * Written only by changeSettingMode. The route check listeners swap icons only when this is
     * false, because night mode already shows the "select" icon on all four route buttons.
     */
    protected boolean isNightMode;
    protected boolean showRouteInfo = true;
    /**
     * Preferences being edited. The panel listeners change it immediately, and confirm compares it
     * with oldNaviLike to decide what to save and what to trigger.
     */
    protected NaviLike naviLike;
    /**
     * Snapshot used by confirm for comparison; its getters are called whenever navigationService
     * is non-null, so it must not be null then.
     */
    protected NaviLike oldNaviLike;

    protected TimeCount time;

    /**
     * Called from onStart with the stored mode, from the three view-mode buttons, and from
     * viewModeObserver for every mode posted on the bus.
     */
    protected abstract void changeNaviViewMode(int mode);// 切换导航视图（自动/白天/黑夜）

    /**
     * Starts with the info and settings layouts hidden. The home button opens MainPageActivity and
     * passes EventType.nav_back_home to E.onEvent.
     */
    protected void initLayout() {
        binding.naviInfoLayout.setVisibility(View.GONE);
        binding.naviSettingLayout.setVisibility(View.GONE);
        binding.backHome.setOnClickListener(v -> {
            startActivity(new Intent(this, MainPageActivity.class));
            E.onEvent(EventType.nav_back_home);
        });
    }


    protected void initNaviSetting() { // 导航设置
        // Confirm closes the panel, shows the "ball_float" floating window, then saves and applies
        // only what differs from oldNaviLike.
        binding.naviSettingConfirm.setOnClickListener(v -> {
            binding.settingLayout.setVisibility(View.GONE);
            EasyFloat.show("ball_float");
            JSONObject naviLikeJson = naviLike.toJson();
            // nav_like is replaced only when the preferences changed, but save() always runs. The
            // channel buttons may already have changed the audio channel, and they save on their
            // own.
            if (!naviLike.equals(oldNaviLike)) {
                MainApp.getUserInfo().setNav_like(naviLikeJson.toString());
            }
            MainApp.getUserInfo().save();
            // The payload has the form {"type":1,"update":{"nav_like":{...},"audio_channel":n}}.
            // nav_like is left out when unchanged, while audio_channel is always sent. The whole
            // payload goes to swapData with code 13.
            if (cloudService != null) {
                try {
                    JSONObject json = new JSONObject();
                    JSONObject data = new JSONObject();
                    if (!naviLike.equals(oldNaviLike)) {
                        json.put("nav_like", naviLikeJson);
                    }
                    json.put("audio_channel", MainApp.getUserInfo().getAudioChannel());
                    data.put("type", 1).put("update", json);
                    cloudService.swapData(13, data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (navigationService != null) {
                // Closing the broadcast sets only noSound and leaves soundLike as it was, so that
                // choice does not reach changeBroadcastMode here; it acts through
                // NavigationService.speakStatus instead.
                if (naviLike.getSoundLike() != oldNaviLike.getSoundLike()) {
                    navigationService.changeBroadcastMode(naviLike.getSoundLike(), false);
                }

                // A change to any of the four route flags recalculates the route with all four
                // current values and announces the switch when audioService exists.
                if (naviLike.isAvoidHighSpeed() != oldNaviLike.isAvoidHighSpeed()
                        || naviLike.isCongestion() != oldNaviLike.isCongestion()
                        || naviLike.isCost() != oldNaviLike.isCost()
                        || naviLike.isHighSpeed() != oldNaviLike.isHighSpeed()) {
                    navigationService.reCalculateRoute(naviLike.isCongestion(), naviLike.isAvoidHighSpeed(), naviLike.isCost(), naviLike.isHighSpeed());
                    if (audioService != null) {
                        audioService.play(new AudioBroadcast(0, "已为您切换路线", -1));
                    }
                }
            }
        });
        // In day mode the icon follows the checked state. In night mode it stays as
        // changeSettingMode set it. Unlike the other three route listeners, this one writes to
        // naviLike without a null check.
        binding.congestion.setOnCheckedChangeListener((b, checked) -> {
            if (checked) {
                if (!isNightMode) {
                    binding.congestion.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_congestion_select), null, null);
                }
            } else {
                if (!isNightMode) {
                    binding.congestion.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_congestion), null, null);
                }
            }
            naviLike.setCongestion(checked);
        });
        // Cost and high-speed exclude each other. Checking cost unchecks highSpeed, which fires
        // the highSpeed listener with false; that resets its day icon and clears naviLike's
        // high-speed flag.
        binding.cost.setOnCheckedChangeListener((b, checked) -> {
            if (checked) {
                if (!isNightMode) {
                    binding.cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_cost_select), null, null);
                }
                if (binding.highSpeed.isChecked()) {
                    binding.highSpeed.setChecked(false);
                }
            } else {
                if (!isNightMode) {
                    binding.cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_cost), null, null);
                }
            }
            if (naviLike != null)
                naviLike.setCost(checked);
        });
        // Avoid-high-speed also excludes high-speed, in the same way as the cost button above.
        binding.avoidHighSpeed.setOnCheckedChangeListener((b, checked) -> {
            if (checked) {
                if (!isNightMode) {
                    binding.avoidHighSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_no_highway_select), null, null);
                }
                if (binding.highSpeed.isChecked()) {
                    binding.highSpeed.setChecked(false);
                }
            } else {
                if (!isNightMode) {
                    binding.avoidHighSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_no_highway), null, null);
                }
            }
            if (naviLike != null)
                naviLike.setAvoidHighSpeed(checked);
        });
        // High-speed clears both avoid-high-speed and cost. For example, with cost checked,
        // tapping high-speed calls cost.setChecked(false), so the cost listener sets naviLike cost
        // to false. Unchecking never unchecks anything further, so this chain stops after one
        // step.
        binding.highSpeed.setOnCheckedChangeListener((b, checked) -> {
            if (checked) {
                if (!isNightMode) {
                    binding.highSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_highway_select), null, null);
                }
                if (binding.avoidHighSpeed.isChecked()) {
                    binding.avoidHighSpeed.setChecked(false);
                }
                if (binding.cost.isChecked()) {
                    binding.cost.setChecked(false);
                }
            } else {
                if (!isNightMode) {
                    binding.highSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_highway), null, null);
                }
            }
            if (naviLike != null)
                naviLike.setHighSpeed(checked);
        });
        // soundLike 0 means detailed and 1 means simple, matching the checks in changeSettingMode.
        // speakStatus changes at once, before confirm, whereas the naviLike values take effect
        // only on confirm.
        binding.detailedBroadcast.setOnClickListener(v -> {
            NavigationService.speakStatus = true;
            binding.detailedBroadcast.setChecked(true);
            naviLike.setSoundLike(0);
            naviLike.setNoSound(false);
        });
        binding.simpleBroadcast.setOnClickListener(v -> {
            NavigationService.speakStatus = true;
            binding.simpleBroadcast.setChecked(true);
            naviLike.setSoundLike(1);
            naviLike.setNoSound(false);
        });
        // Closing the broadcast keeps the last soundLike. Because changeSettingMode tests noSound
        // first, it shows the close button and ignores soundLike.
        binding.closeBroadcast.setOnClickListener(v -> {
            NavigationService.speakStatus = false;
            binding.closeBroadcast.setChecked(true);
            naviLike.setNoSound(true);
        });

        // The view mode is applied right away through changeNaviViewMode. It is stored in naviLike
        // and persisted only on confirm.
        binding.autoMode.setOnClickListener(v -> {
            binding.autoMode.setChecked(true);
            naviLike.setViewMode(0);
            changeNaviViewMode(0);
        });
        binding.lightMode.setOnClickListener(v -> {
            binding.lightMode.setChecked(true);
            naviLike.setViewMode(1);
            changeNaviViewMode(1);
        });
        binding.darkMode.setOnClickListener(v -> {
            binding.darkMode.setChecked(true);
            naviLike.setViewMode(2);
            changeNaviViewMode(2);
        });
        // Refused during a call. Otherwise it resets the audio mode to normal and saves channel 0
        // right away, without waiting for confirm.
        binding.mediaChannel.setOnClickListener(v -> {
            if (audioService != null && audioService.hasCall) {
                ToastUtils.showLong("当前正在通话中，暂时无法更改");
                return;
            }
            binding.mediaChannel.setChecked(true);
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            MainApp.getUserInfo().setAudioChannel(0);
            MainApp.getUserInfo().save();
        });
        // Channel 1 is saved in all cases, but the communication audio mode is set only when
        // MainApp.isBleHeadSetConnected is true.
        binding.callChannel.setOnClickListener(v -> {
            if (audioService != null && audioService.hasCall) {
                ToastUtils.showLong("当前正在通话中，暂时无法更改");
                return;
            }
            binding.callChannel.setChecked(true);
            if (MainApp.isBleHeadSetConnected) {
                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            MainApp.getUserInfo().setAudioChannel(1);
            MainApp.getUserInfo().save();
        });
    }

    /**
     * Re-skins the panel and then syncs button states. In night mode all four route buttons get
     * their "select" icon no matter whether they are checked. In day mode they get the plain icon
     * first, and the checks below swap the checked ones back to "select".
     */
    protected void changeSettingMode(boolean nightMode) {
        isNightMode = nightMode;
        if (nightMode) {// 黑夜视图
            binding.settingLayout.setBackgroundResource(R.color.black2);
            binding.textView39.setTextColor(getResources().getColor(R.color.light));
            binding.textView85.setTextColor(getResources().getColor(R.color.light));
            binding.textView86.setTextColor(getResources().getColor(R.color.light));
            binding.linearLayout7.setBackgroundResource(R.drawable.shape_rect_black3_radius_12);
            binding.linearLayout2.setBackgroundResource(R.drawable.shape_rect_black3_radius_12);
            binding.linearLayout4.setBackgroundResource(R.drawable.shape_rect_black3_radius_12);
            binding.linearLayout8.setBackgroundResource(R.drawable.shape_rect_black3_radius_12);
            binding.linearLayout3.setBackgroundResource(R.drawable.shape_rect_black2_radius_2);
            binding.linearLayout5.setBackgroundResource(R.drawable.shape_rect_black2_radius_2);
            binding.linearLayout9.setBackgroundResource(R.drawable.shape_rect_black2_radius_2);
            binding.congestion.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.congestion.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_black);
            binding.congestion.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_congestion_select), null, null);
            binding.cost.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.cost.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_black);
            binding.cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_cost_select), null, null);
            binding.highSpeed.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.highSpeed.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_black);
            binding.highSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_highway_select), null, null);
            binding.avoidHighSpeed.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.avoidHighSpeed.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_black);
            binding.avoidHighSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_no_highway_select), null, null);

            binding.detailedBroadcast.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.simpleBroadcast.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.closeBroadcast.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));

            binding.autoMode.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.lightMode.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.darkMode.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));

            binding.mediaChannel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
            binding.callChannel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_black));
        } else {// 白天视图
            binding.settingLayout.setBackgroundResource(R.color.gray4);
            binding.textView39.setTextColor(getResources().getColor(android.R.color.black));
            binding.textView85.setTextColor(getResources().getColor(android.R.color.black));
            binding.textView86.setTextColor(getResources().getColor(android.R.color.black));
            binding.linearLayout7.setBackgroundResource(R.drawable.bg_white_radius_12);
            binding.linearLayout2.setBackgroundResource(R.drawable.bg_white_radius_12);
            binding.linearLayout4.setBackgroundResource(R.drawable.bg_white_radius_12);
            binding.linearLayout8.setBackgroundResource(R.drawable.bg_white_radius_12);
            binding.linearLayout3.setBackgroundResource(R.drawable.shape_rect_gray3_radius_2);
            binding.linearLayout5.setBackgroundResource(R.drawable.shape_rect_gray3_radius_2);
            binding.linearLayout9.setBackgroundResource(R.drawable.shape_rect_gray3_radius_2);
            binding.congestion.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.congestion.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_white);
            binding.congestion.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_congestion), null, null);
            binding.cost.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.cost.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_white);
            binding.cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_cost), null, null);
            binding.highSpeed.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.highSpeed.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_white);
            binding.highSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_highway), null, null);
            binding.avoidHighSpeed.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.avoidHighSpeed.setBackgroundResource(R.drawable.selector_navi_setting_button_bg_white);
            binding.avoidHighSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_no_highway), null, null);

            binding.detailedBroadcast.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.simpleBroadcast.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.closeBroadcast.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));

            binding.autoMode.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.lightMode.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.darkMode.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));

            binding.mediaChannel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
            binding.callChannel.setTextColor(ContextCompat.getColorStateList(this, R.color.selector_navi_setting_button_text_white));
        }
        // Route and sync code below only calls setChecked(true), never false. Each such call fires
        // the listeners above, which write the same value back into naviLike and may uncheck the
        // button that excludes it.
        if (naviLike != null) {
            // 路线设置
            if (naviLike.isCongestion()) {
                binding.congestion.setChecked(true);
                if (!isNightMode)
                    binding.congestion.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_congestion_select), null, null);
            }
            if (naviLike.isCost()) {
                binding.cost.setChecked(true);
                if (!isNightMode)
                    binding.cost.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_cost_select), null, null);
            }
            if (naviLike.isAvoidHighSpeed()) {
                binding.avoidHighSpeed.setChecked(true);
                if (!isNightMode)
                    binding.avoidHighSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_no_highway_select), null, null);
            }
            if (naviLike.isHighSpeed()) {
                binding.highSpeed.setChecked(true);
                if (!isNightMode)
                    binding.highSpeed.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.navi_highway_select), null, null);
            }
            // 语音播报
            if (naviLike.isNoSound()) {
                binding.closeBroadcast.setChecked(true);
            } else {
                // A soundLike other than 0 or 1 leaves none of the broadcast buttons checked by
                // this step.
                if (naviLike.getSoundLike() == 1) {
                    binding.simpleBroadcast.setChecked(true);
                } else if (naviLike.getSoundLike() == 0) {
                    binding.detailedBroadcast.setChecked(true);
                }
            }
            // 视图选择
            if (naviLike.getViewMode() == 1) {
                binding.lightMode.setChecked(true);
            } else if (naviLike.getViewMode() == 2) {
                binding.darkMode.setChecked(true);
            } else if (naviLike.getViewMode() == 0) {
                binding.autoMode.setChecked(true);
            }
        }
        // 音频通道
        if (MainApp.getUserInfo().getAudioChannel() == 1) {
            binding.callChannel.setChecked(true);
        } else {
            binding.mediaChannel.setChecked(true);
        }
    }

    /**
     * Restyles only the top bar: status bar, home and settings icons, backgrounds, and the info
     * text color.
     */
    protected void setNavMapViewNight(boolean isNight) {
        if (isNight) {
            StatusBarUtil.setTranslucentStatus(this, false);
            binding.backHomeLayout.setBackgroundResource(R.drawable.shape_rect_black2_radius_12);
            binding.backHome.setImageResource(R.drawable.home_night);
            binding.naviSetting.setImageResource(R.drawable.setting_night);

            binding.naviInfoLayout.setBackgroundResource(R.drawable.shape_rect_black2_radius_12);
            binding.naviSettingLayout.setBackgroundResource(R.drawable.shape_rect_black2_radius_12);
            binding.naviInfoText.setTextColor(getResources().getColor(R.color.light));

        } else {
            StatusBarUtil.setTranslucentStatus(this, true);
            binding.backHomeLayout.setBackgroundResource(R.drawable.bg_white_radius_12);
            binding.backHome.setImageResource(R.drawable.home);
            binding.naviSetting.setImageResource(R.drawable.setting);

            binding.naviInfoLayout.setBackgroundResource(R.drawable.bg_white_radius_12);
            binding.naviSettingLayout.setBackgroundResource(R.drawable.bg_white_radius_12);
            binding.naviInfoText.setTextColor(getResources().getColor(R.color.textColorPrimary));
        }

        StatusBarUtil.setTranslucentStatus(this, !isNight);//重复执行！
    }

    @Override
    protected void onResume() {
        // With the settings panel open, hideNavigationFloat is also called with false; the call
        // with true runs on every resume.
        super.onResume();
        if (binding.settingLayout.getVisibility() == View.VISIBLE) {
            NavigationService.hideNavigationFloat(false, TAG + "onResume");
        }
        NavigationService.hideNavigationFloat(true, TAG + "onResume");
        // observeForever is not bound to the lifecycle. onPause removes both observers so they
        // stop firing into a paused activity and don't pile up after repeated resumes.
        LiveEventBus.get("LD_KEY_NAVIGATION_GPS").observeForever(gpsObserver);
        LiveEventBus.get("LD_KEY_NAVIGATION_VIEW_MODE", Integer.class).observeForever(viewModeObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveEventBus.get("LD_KEY_NAVIGATION_GPS").removeObserver(gpsObserver);
        LiveEventBus.get("LD_KEY_NAVIGATION_VIEW_MODE", Integer.class).removeObserver(viewModeObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starts at 0, which is auto. It stays 0 when the stored nav_like fails to parse, and
        // optInt also returns 0 when "view_mode" is missing.
        int mode = 0;
        try {
            JSONObject json = new JSONObject(MainApp.getUserInfo().getNav_like());
            mode = json.optInt("view_mode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        changeNaviViewMode(mode);
        // Sends true on LD_KEY_NAVIGATION_VIEW_SHOW each time the screen starts, after the view
        // mode has been applied.
        LiveEventBus.get("LD_KEY_NAVIGATION_VIEW_SHOW").post(true);

        E.onEvent(EventType.nav_back);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Acts only while navigation is running and the app stays in the foreground on a screen
        // that is not a navigation view, so the floating navigation window can take over.
        if (NavigationService.navigationRunning && MainApp.isAppForeground() && !(MainApp.getCurrentActivity() instanceof BaseNavigationViewActivity)) {
            // Shows the floating window with false if "naviFloat" is not showing, and with true if
            // navigationFloatIsShown reports false.
            if (!EasyFloat.isShow("naviFloat")) {
                NavigationService.showNavigationFloat(false, TAG + "onStop");
            }
            if (!NavigationService.navigationFloatIsShown()) {
                NavigationService.showNavigationFloat(true, TAG + "onStop");
            }
            // Hides the true variant again when PersonalCenterFragment is showing, or when the
            // current activity reports isPop() and is not WxLoginActivity.
            if (PersonalCenterFragment.isShowing || (MainApp.getCurrentActivity().isPop() && !(MainApp.getCurrentActivity() instanceof WxLoginActivity))) {
                NavigationService.hideNavigationFloat(true, TAG + "onStop");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the panel is open, back acts as confirm, so the edits are saved and applied
        // instead of leaving the screen.
        if (binding.settingLayout.getVisibility() == View.VISIBLE) {
            binding.naviSettingConfirm.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onForward() {
        // Forward is ignored while the settings panel is open.
        if (binding.settingLayout.getVisibility() != View.VISIBLE) {
            super.onForward();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent: ");
        super.onNewIntent(intent);
        // An intent carrying "from_background" is received but does not replace getIntent(), so
        // later reads still see the earlier intent.
        if (!intent.hasExtra("from_background"))
            setIntent(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a single gesture can confirm the panel at most once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (binding.settingLayout.getVisibility() == View.VISIBLE) {
                // 点击设置面板以外的区域时，确认并关闭设置
                if (!(ev.getX() > binding.settingLayout.getLeft() && ev.getX() < binding.settingLayout.getRight() && ev.getY() > binding.settingLayout.getTop() && ev.getY() < binding.settingLayout.getBottom())) {
                    binding.naviSettingConfirm.performClick();
                    // After confirming, the event is still dispatched normally, so the same tap
                    // also reaches whatever view is under it.
                    return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Any event posted on LD_KEY_NAVIGATION_GPS opens this dialog. Confirm opens the system
     * location settings, and cancel just closes the dialog. It only fires between onResume and
     * onPause.
     */
    private Observer<Object> gpsObserver = event -> // 高精度GPS未打开提示
            new AlertDialog.Builder(this).setTitle("提示").setMessage("高精度GPS未打开，点击确定去打开高精度GPS").setPositiveButton("确定", (dialog, which) -> {
                Log.d(TAG, "gps");
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }).setNegativeButton("取消", (dialog, which) -> {

            }).show();

    /**
     * Forwards each posted Integer mode to the subclass's changeNaviViewMode.
     */
    private Observer<Integer> viewModeObserver = state -> changeNaviViewMode(state);
}
