/*
 * Edits route and voice preferences held in a NaviLike built from the user's nav_like JSON, plus
 * the choice between two navigation engines stored in NavConfig. A clone made at load time is the
 * baseline, and every control writes only into the working copy. On stop, if the copies differ,
 * the new JSON is saved and sent through cloudService on a background thread, and
 * navigationService is told of a changed broadcast mode or changed route preferences,
 * recalculating the route while navigation runs. The engine switch bypasses this and takes effect
 * at once, announced by a local broadcast.
 */
package com.melronia.carbot.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.dao.NaviLike;
import com.melronia.carbot.databinding.ActivitySettingNavigationBinding;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.lbs.NavConfig;
import com.melronia.carbot.view.SkinSwitch;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationSettingActivity extends SettingAct {

    private ActivitySettingNavigationBinding binding;

    /**
     * oldNaviLike is the snapshot taken at load and naviLike the working copy; both stay null if
     * nav_like fails to parse, which makes saveInfo do nothing.
     */
    private NaviLike oldNaviLike, naviLike;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingNavigationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp.inSetting = true;

        setTitle("导航设置");

        String nav_like = MainApp.getUserInfo().getNav_like();
        try {
            JSONObject jsonObject = new JSONObject(nav_like);
            // The clone keeps later edits out of the baseline, so the equals check in saveInfo can
            // see what changed.
            oldNaviLike = (naviLike = new NaviLike(jsonObject)).clone();

            // Listeners are attached before setChecked so the initial value runs them and draws
            // the right icon, though CompoundButton only fires when the value differs from the
            // current checked state.
            binding.congestion.setOnCheckedChangeListener((buttonView, isChecked) -> {
                buttonView.setSelected(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_congestion_select, 0, 0);
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_congestion, 0, 0);
                }
                naviLike.setCongestion(isChecked);
            });
            binding.congestion.setChecked(naviLike.isCongestion());

            // Cost and highSpeed exclude each other, as do avoidHighSpeed and highSpeed; cost and
            // avoidHighSpeed may both be on, and unchecking highSpeed here runs its own listener,
            // updating its icon and naviLike.
            binding.cost.setOnCheckedChangeListener((buttonView, isChecked) -> {
                buttonView.setSelected(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_cost_select, 0, 0);
                    if (binding.highSpeed.isChecked()) {
                        binding.highSpeed.setChecked(false);
                    }
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_cost, 0, 0);
                }
                naviLike.setCost(isChecked);
            });

            binding.avoidHighSpeed.setOnCheckedChangeListener((buttonView, isChecked) -> {
                buttonView.setSelected(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_no_highway_select, 0, 0);
                    if (binding.highSpeed.isChecked()) {
                        binding.highSpeed.setChecked(false);
                    }
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_no_highway, 0, 0);
                }
                naviLike.setAvoidHighSpeed(isChecked);
            });

            binding.highSpeed.setOnCheckedChangeListener((buttonView, isChecked) -> {
                buttonView.setSelected(isChecked);
                if (isChecked) {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_highway_select, 0, 0);
                    if (binding.avoidHighSpeed.isChecked()) {
                        binding.avoidHighSpeed.setChecked(false);
                    }
                    if (binding.cost.isChecked()) {
                        binding.cost.setChecked(false);
                    }
                } else {
                    buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.setting_navi_highway, 0, 0);
                }
                naviLike.setHighSpeed(isChecked);
            });
            // The order matters: if stored data has cost and highSpeed both true, cost is checked
            // first, then checking highSpeed unchecks cost, so naviLike ends with cost false and
            // differs from the baseline before the user touches anything.
            binding.cost.setChecked(naviLike.isCost());
            binding.avoidHighSpeed.setChecked(naviLike.isAvoidHighSpeed());
            binding.highSpeed.setChecked(naviLike.isHighSpeed());
            // This switch gets its value before its listener, so loading it writes nothing back.
            SkinSwitch avoidLimit = findViewById(R.id.avoid_limit);
            avoidLimit.setChecked(naviLike.isAvoidLimit());
            avoidLimit.setOnCheckedChangeListener((buttonView, isChecked) -> naviLike.setAvoidLimit(isChecked));


            // Engine selection comes from NavConfig, not NaviLike, so it plays no part in the
            // difference saveInfo checks.
            boolean gd = NavConfig.isGd();
            binding.btnGdNav.setSelected(gd);
            binding.btnBdNav.setSelected(!gd);
            binding.btnBdNav.setOnClickListener(v -> {
                binding.btnGdNav.setSelected(false);
                v.setSelected(true);
                setNavigationType(NavConfig.NavType.bd);
            });
            binding.btnGdNav.setOnClickListener(v -> {
                binding.btnBdNav.setSelected(false);
                v.setSelected(true);
                setNavigationType(NavConfig.NavType.gd);
            });

            SkinSwitch smartSetOut = findViewById(R.id.smart_set_out);
            smartSetOut.setChecked(naviLike.isSmartOut());
            smartSetOut.setOnCheckedChangeListener((buttonView, isChecked) -> naviLike.setSmartOut(isChecked));

            // Detailed sets soundLike 0 and simple sets 1; close only sets noSound and keeps the
            // last soundLike, and every choice updates the static NavigationService.speakStatus at
            // once.
            binding.detailedBroadcast.setOnClickListener(v -> {
                NavigationService.speakStatus = true;
                binding.detailedBroadcast.setSelected(true);
                binding.simpleBroadcast.setSelected(false);
                binding.closeBroadcast.setSelected(false);
                naviLike.setSoundLike(0);
                naviLike.setNoSound(false);
            });

            binding.simpleBroadcast.setOnClickListener(v -> {
                NavigationService.speakStatus = true;
                binding.detailedBroadcast.setSelected(false);
                binding.simpleBroadcast.setSelected(true);
                binding.closeBroadcast.setSelected(false);
                naviLike.setSoundLike(1);
                naviLike.setNoSound(false);
            });

            binding.closeBroadcast.setOnClickListener(v -> {
                NavigationService.speakStatus = false;
                binding.detailedBroadcast.setSelected(false);
                binding.simpleBroadcast.setSelected(false);
                binding.closeBroadcast.setSelected(true);
                naviLike.setNoSound(true);
            });
            // performClick runs the listeners above, so opening the screen already sets
            // speakStatus; any soundLike other than 1 starts as detailed and is rewritten as 0,
            // which then counts as a change.
            if (naviLike.isNoSound()) {
                binding.closeBroadcast.performClick();
            } else {
                if (naviLike.getSoundLike() == 1) {
                    binding.simpleBroadcast.performClick();
                } else {
                    binding.detailedBroadcast.performClick();
                }
            }

            // viewMode 0 is auto, 1 light and 2 dark; each button clears the other two.
            binding.autoMode.setOnClickListener(v -> {
                binding.autoMode.setSelected(true);
                binding.lightMode.setSelected(false);
                binding.darkMode.setSelected(false);
                naviLike.setViewMode(0);
            });

            binding.lightMode.setOnClickListener(v -> {
                binding.autoMode.setSelected(false);
                binding.lightMode.setSelected(true);
                binding.darkMode.setSelected(false);
                naviLike.setViewMode(1);
            });

            binding.darkMode.setOnClickListener(v -> {
                binding.autoMode.setSelected(false);
                binding.lightMode.setSelected(false);
                binding.darkMode.setSelected(true);
                naviLike.setViewMode(2);
            });

            // Any stored mode other than 1 or 2 starts as auto and is rewritten as 0.
            if (naviLike.getViewMode() == 1) {
                binding.lightMode.performClick();
            } else if (naviLike.getViewMode() == 2) {
                binding.darkMode.performClick();
            } else {
                binding.autoMode.performClick();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The emulator row is hidden whatever the stored settings say.
        binding.emulator.setVisibility(View.GONE);

    }

    /**
     * apply() writes the emulator flag to the preferences asynchronously.
     */
    private static void setEmulatorChecked(SharedPreferences.Editor editor, CompoundButton buttonView, boolean isChecked) {
        editor.putBoolean("emulator", isChecked).apply();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // saveInfo runs on each stop, comparing the working copy with the baseline taken in
        // onCreate.
        saveInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.inSetting = false;
    }

    /**
     * Saving and cloud sending run on a new thread, while the service notifications below run on
     * the calling thread right away.
     */
    private void saveInfo() {
        if (naviLike != null && !naviLike.equals(oldNaviLike)) {
            new Thread() {
                @Override
                public void run() {
                    JSONObject json = naviLike.toJson();
                    MainApp.getUserInfo().setNav_like(json.toString());
                    MainApp.getUserInfo().save();
                    // Without cloudService the change is only saved locally.
                    if (cloudService != null) {
                        try {
                            JSONObject update = new JSONObject();
                            JSONObject fields = new JSONObject();
                            fields.put("nav_like", json);
                            // The payload is {"type":1,"update":{"nav_like":{...}}}, sent with
                            // code 13.
                            update.put("type", 1).put("update", fields);
                            cloudService.swapData(13, update.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
            if (navigationService != null) {
                // Only a soundLike change is passed on; a change to noSound alone already took
                // effect through NavigationService.speakStatus.
                if (naviLike.getSoundLike() != oldNaviLike.getSoundLike()) {
                    navigationService.changeBroadcastMode(naviLike.getSoundLike(), false);
                }
                // Only these four route flags trigger a recalculation; avoidLimit, smartOut and
                // view mode changes do not.
                if (naviLike.isAvoidHighSpeed() != oldNaviLike.isAvoidHighSpeed() ||
                        naviLike.isCongestion() != oldNaviLike.isCongestion() ||
                        naviLike.isCost() != oldNaviLike.isCost() ||
                        naviLike.isHighSpeed() != oldNaviLike.isHighSpeed()

                ) {
                    // While navigation is not running, changed route flags only reach the saved
                    // preferences.
                    if (NavigationService.navigationRunning) {
                        navigationService.reCalculateRoute(naviLike.isCongestion(), naviLike.isAvoidHighSpeed(), naviLike.isCost(), naviLike.isHighSpeed());
                        if (audioService != null) {
                            audioService.play(new AudioBroadcast(0, "已为您切换路线", -1));
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the engine choice immediately and broadcasts ACTION_SWITCH_NAVIGATION_TYPE only when
     * it changed.
     */
    private void setNavigationType(NavConfig.NavType type) {
        NavConfig.NavType previousType = NavConfig.getNavType();
        NavConfig.setNavType(type);
        if (!type.equals(previousType)) {
            // The one change that is not broadcast is from no stored type to bd; gd to bd, bd to
            // gd and none to gd are all sent.
            if (previousType != null || type != NavConfig.NavType.bd) {
                Log.d(TAG, "sendBroadcast");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MainApp.getContext());
                Intent intent = new Intent("ACTION_SWITCH_NAVIGATION_TYPE");
                localBroadcastManager.sendBroadcast(intent);
            }
        }
    }
}
