/*
 * Settings screen that binds switches and selector buttons to WeChat options in
 * MainApp.wechatOptions, a push-silence flag on RdpSocketUtil, the push flag in ConfigHelper, and
 * a blue_auto_play flag kept as JSON in the user's music_options string. Most controls write
 * straight into these shared objects as they change; only blue_auto_play also saves the user
 * record at once. onStop then saves the user record, sends music_options out through
 * CommUtil.sendSwapData and calls CommUtil.saveWxConfig on a background thread. MainApp.inSetting
 * is raised in onCreate and cleared only in onDestroy.
 */
package com.melronia.carbot.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.ActivitySettingFunctionBinding;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.wechat.util.RdpSocketUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FunctionSettingActivity extends SettingAct {

    private ActivitySettingFunctionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySettingFunctionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp.inSetting = true;

        setTitle("功能设置");


        // Each initial setChecked runs before its listener is attached, so loading the stored
        // value does not write it back.
        binding.autoRemindWechat.setChecked(MainApp.wechatOptions.autoRemindWechat);
        binding.autoRemindWechat.setOnCheckedChangeListener((view, isChecked) -> MainApp.wechatOptions.autoRemindWechat = isChecked);

        binding.closeNewsRemindWechat.setChecked(RdpSocketUtil.getRdpSocketUtil().isWxPushSilent());
        binding.closeNewsRemindWechat.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> RdpSocketUtil.getRdpSocketUtil().setWxPushSilent(isChecked));

        binding.switchPush.setChecked(ConfigHelper.isOpenPush());
        binding.switchPush.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> ConfigHelper.setOpenPush(isChecked));


        // If this string is not valid JSON, the outer catch runs: blueAutoPlay keeps its layout
        // default and gets no listener.
        String music_options = MainApp.getUserInfo().getMusic_options();
        try {
            JSONObject music_options_json = new JSONObject(music_options);
            // A missing key counts as true.
            boolean blue_auto_play = music_options_json.optBoolean("blue_auto_play", true);
            binding.blueAutoPlay.setChecked(blue_auto_play);
            // The listener holds the one parsed object, so each toggle changes only this key and
            // rewrites the whole object, keeping any other music keys.
            binding.blueAutoPlay.setOnCheckedChangeListener((view, isChecked) -> {
                try {
                    music_options_json.put("blue_auto_play", isChecked);
                    MainApp.getUserInfo().setMusic_options(music_options_json.toString());
                    MainApp.getUserInfo().save();
                    // The same flag is mirrored into ConfigHelper so both stores agree.
                    ConfigHelper.setAutoRecoverPlayer(isChecked);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // sendMode 1 selects the ask button and 2 the countdown button; any other value leaves
        // both unselected until the user taps one.
        switch (MainApp.wechatOptions.sendMode) {
            case 1:
                binding.textWxAsk.setSelected(true);
                break;
            case 2:
                binding.textWxCountdown.setSelected(true);
                break;
            default:
                break;
        }
        // The two buttons act as a radio pair: each click sets the mode and clears the other
        // button's selection.
        binding.textWxAsk.setOnClickListener(v -> {
            MainApp.wechatOptions.sendMode = 1;
            binding.textWxAsk.setSelected(true);
            binding.textWxCountdown.setSelected(false);
        });
        binding.textWxCountdown.setOnClickListener(v -> {
            MainApp.wechatOptions.sendMode = 2;
            binding.textWxCountdown.setSelected(true);
            binding.textWxAsk.setSelected(false);
        });

        // replyMode 1, 2 and 3 map to the three reply buttons; any other value selects none of
        // them.
        switch (MainApp.wechatOptions.replyMode) {
            case 1:
                binding.replyWxNoAsk.setSelected(true);
                break;
            case 2:
                binding.replyWxOnlyPerson.setSelected(true);
                break;
            case 3:
                binding.replyWxAllAsk.setSelected(true);
                break;
            default:
                break;
        }
        // Each reply button sets its own mode number and clears the other two, so at most one
        // stays selected.
        binding.replyWxNoAsk.setOnClickListener(v -> {
            MainApp.wechatOptions.replyMode = 1;
            binding.replyWxNoAsk.setSelected(true);
            binding.replyWxOnlyPerson.setSelected(false);
            binding.replyWxAllAsk.setSelected(false);
        });

        binding.replyWxOnlyPerson.setOnClickListener(v -> {
            MainApp.wechatOptions.replyMode = 2;
            binding.replyWxNoAsk.setSelected(false);
            binding.replyWxOnlyPerson.setSelected(true);
            binding.replyWxAllAsk.setSelected(false);
        });

        binding.replyWxAllAsk.setOnClickListener(v -> {
            MainApp.wechatOptions.replyMode = 3;
            binding.replyWxNoAsk.setSelected(false);
            binding.replyWxOnlyPerson.setSelected(false);
            binding.replyWxAllAsk.setSelected(true);
        });

        // Exactly one of linkOpen and linkClose starts selected, matching the boolean.
        if (MainApp.wechatOptions.useLink) {
            binding.linkOpen.setSelected(true);
        } else {
            binding.linkClose.setSelected(true);
        }
        binding.linkOpen.setOnClickListener(v -> {
            MainApp.wechatOptions.useLink = true;
            binding.linkOpen.setSelected(true);
            binding.linkClose.setSelected(false);
        });
        binding.linkClose.setOnClickListener(v -> {
            MainApp.wechatOptions.useLink = false;
            binding.linkOpen.setSelected(false);
            binding.linkClose.setSelected(true);
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The save and send run on a new thread so they do not hold up the UI thread while the
        // activity stops.
        new Thread() {
            @Override
            public void run() {
                try {
                    MainApp.getUserInfo().save();
                    JSONObject json = new JSONObject();
                    JSONObject update = new JSONObject();
                    // music_options is parsed again from the stored string, so the send carries
                    // the value blue_auto_play saved; if it is not valid JSON, sendSwapData and
                    // saveWxConfig are skipped, though the save above has already run.
                    json.put("music_options", new JSONObject(MainApp.getUserInfo().getMusic_options()));
                    // The payload has the shape {"type":1,"update":{"music_options":{...}}} and
                    // goes out with code 13, the same shape NavigationSettingActivity uses for
                    // nav_like.
                    update.put("type", 1).put("update", json);
                    CommUtil.sendSwapData(13, update.toString());
                    CommUtil.saveWxConfig();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.inSetting = false;
    }
}
