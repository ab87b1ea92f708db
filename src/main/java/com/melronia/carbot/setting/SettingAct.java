/*
 * Base for the setting screens: gets the AudioManager, wires the shared title bar, and answers
 * gesture callbacks with a rate-limited toast instead of acting on them. A subclass that calls
 * setPlayTip(true) also gets a spoken hint on resume, only while MainApp.istBleConnected() is true
 * and BluetoothService.isCliped is set, and at most once per 30 minutes across all instances
 * because the timestamp is static.
 */
package com.melronia.carbot.setting;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;

public abstract class SettingAct extends SkinActivity {
    protected AudioManager audioManager;
    protected TextView text_title;
    protected ImageView img_back;

    private final String tip = "手势已禁用，请点击设置";
    /**
     * Static and shared by every setting screen; starting at 0, the first eligible resume always
     * speaks.
     */
    private static long last_tip_time;

    /**
     * Time of this instance's last gesture toast, in milliseconds.
     */
    private long time;
    private boolean isPlayTip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Looks up the title bar views, so it must run after setContentView; a layout without them
     * simply skips that part.
     */
    protected void setTitle(String title) {
        text_title = findViewById(R.id.comm_text_top_title);
        img_back = findViewById(R.id.comm_img_top_back);
        if (text_title != null) {
            text_title.setText(title);
        }
        if (img_back != null) {
            img_back.setOnClickListener(v -> finish());
        }
    }

    public void setPlayTip(boolean playTip) {
        isPlayTip = playTip;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlayTip) {
            long currentTimeMillis = System.currentTimeMillis();
            // 1800000 ms is 30 minutes.
            if (currentTimeMillis - last_tip_time > 1800000L && MainApp.istBleConnected() && BluetoothService.isCliped) {
                SpeechControl.playText(tip);
                last_tip_time = currentTimeMillis;
            }
        }
    }

    protected void onClockwise() {
        gesture_forbidden_toast();
    }

    protected void onAnticlockwise() {
        gesture_forbidden_toast();
    }

    @Override
    public void onForward() {
        gesture_forbidden_toast();
    }

    protected void gesture_forbidden_toast() {
        long time = System.currentTimeMillis();
        // With a 6000 ms gap, gestures at 0 s and 4 s show one toast and one at 7 s shows another;
        // the first gesture always shows, since time starts at 0.
        if (time - this.time > 6000) {
            ToastUtils.showShortToast(this, "手势已禁用，请用手点击");
            this.time = time;
        }
    }
}
