/*
 * Shows the fifth guide page, with an animated GIF tip and two switches for the gesture_control
 * and button_control settings. Each switch change is written to the shared user info and saved.
 * When the cloud service is bound, the change is also sent as {"type":1,"update":{...}} through
 * swapData(13, ...). Skip, Next (to Guide6Activity) and Back (to Guide4Activity) stop audio before
 * leaving, as on the fourth page, and onStop records step 5.
 */
package com.melronia.carbot.guide;

import android.content.Intent;
import android.os.Bundle;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityGuide5Binding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class Guide5Activity extends BaseActivity {
    private ActivityGuide5Binding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivityGuide5Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Glide loads the tip image as an animated GIF, tied to this activity's lifecycle.
        Glide.with(this).asGif().load(R.drawable.guide5_tip).into(binding.tipImage);

        // Skip runs the same flow as on the fourth page: it opens the main page, sets the flag and
        // the per-user preference, and sends finish_guide through the CloudService singleton
        // rather than the bound cloudService field.
        binding.skip.setOnClickListener(v -> {
            startActivity(new Intent(Guide5Activity.this, MainPageActivity.class));
            if (audioService != null) {
                audioService.stop(0);
            }
            Global.finishGuide = true;
            getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit().putBoolean("finish_guide", true).apply();
            try {
                JSONObject update = new JSONObject();
                JSONObject obj = new JSONObject();
                update.put("finish_guide", 1);
                obj.put("type", 1).put("update", update);
                CloudService.getInstance().swapData(16, obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            E.onEvent(EventType.guide_skip);
            finish();
        });
        binding.next.setOnClickListener(v -> {
            startActivity(new Intent(Guide5Activity.this, Guide6Activity.class));
            if (audioService != null) {
                audioService.stop(0);
            }
            finish();
        });
        // The switch is set from the saved value before its listener is attached, so this initial
        // setChecked does not trigger a save or a cloud update.
        binding.gestureSwitch.setChecked(MainApp.getUserInfo().isGesture_control());
        // Each toggle updates and saves the user info first. The cloud update is sent only if the
        // service is bound, so a toggle made before binding is kept locally but not synced by this
        // code.
        binding.gestureSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainApp.getUserInfo().setGesture_control(isChecked);
            MainApp.getUserInfo().save();
            if (cloudService != null) {
                try {
                    JSONObject update = new JSONObject();
                    JSONObject obj = new JSONObject();
                    // The value is read back from the user info after being set, so the cloud
                    // receives what was stored, for example
                    // {"type":1,"update":{"gesture_control":true}}.
                    update.put("gesture_control", MainApp.getUserInfo().isGesture_control());
                    obj.put("type", 1).put("update", update);
                    cloudService.swapData(13, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // This switch follows the same pattern as the gesture switch, with button_control as the
        // key.
        binding.buttonWake.setChecked(MainApp.getUserInfo().isButton_control());
        binding.buttonWake.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainApp.getUserInfo().setButton_control(isChecked);
            MainApp.getUserInfo().save();
            if (cloudService != null) {
                try {
                    JSONObject update = new JSONObject();
                    JSONObject obj = new JSONObject();
                    update.put("button_control", MainApp.getUserInfo().isButton_control());
                    obj.put("type", 1).put("update", update);
                    cloudService.swapData(13, obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!MainApp.isAppForeground() && audioService != null) {
            audioService.stop(0);
        }
        // Whenever the page stops, it records step 5 together with the current time.
        getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit().putLong("guide_time", System.currentTimeMillis()).putInt("guide_step", 5).apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leads to the fourth page.
        startActivity(new Intent(this, Guide4Activity.class));
        if (audioService != null) {
            audioService.stop(0);
        }
    }

    @Override
    public void onForward() {
        ToastUtils.showShort("请按向导指引进行操作，或点击“跳过”");
    }

    @Override
    protected void onAudioServiceConn() {
        // The page's spoken prompt plays as soon as the base class reports that the audio service
        // is connected.
        audioService.play(new AudioBroadcast(0, "车内噪音较大时，您还可以这样唤醒我", -1));
    }
}
