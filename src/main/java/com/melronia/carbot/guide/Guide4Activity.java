/*
 * Shows the fourth guide page, where five tips slide in from the left one after another and, after
 * 4.5 seconds, a text label and a down arrow start bobbing to point toward the next step. When the
 * base class connects its audio service, a spoken prompt plays. The user leaves by Skip to the
 * main page (recording the guide as finished), by Next to Guide5Activity, or by Back to
 * Guide3Activity, and each route stops the audio first. onStop saves this page as step 4.
 */
package com.melronia.carbot.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityGuide4Binding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.CloudService;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Guide4Activity extends BaseActivity {
    private ActivityGuide4Binding binding;

    /**
     * The looping bob animators are fields because onCreate builds them but only the delayed task
     * starts them.
     */
    private ObjectAnimator nextAnimation, arrowAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivityGuide4Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Skip ends the guide from here. Besides opening the main page, it sets the in-memory
        // flag, sets the per-user preference in the file named after Config.userid, and sends
        // {"type":1,"update":{"finish_guide":1}} to the cloud, so all three agree the guide is
        // done.
        binding.skip.setOnClickListener(v -> {
            startActivity(new Intent(Guide4Activity.this, MainPageActivity.class));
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
            startActivity(new Intent(Guide4Activity.this, Guide5Activity.class));
            if (audioService != null) {
                audioService.stop(0);
            }
            finish();
        });

        // Each tip starts 100dp further left and runs 250ms longer than the one before, so every
        // tip moves at the same 0.4dp/ms (400dp over 1000ms up to 800dp over 2000ms) and they land
        // in order, tip5 last at 2 seconds.
        ObjectAnimator tip1Animation = ObjectAnimator.ofFloat(binding.tip1, "translationX", -IatService.dpToPx(400, this), 0);
        tip1Animation.setDuration(1000);
        tip1Animation.start();

        ObjectAnimator tip2Animation = ObjectAnimator.ofFloat(binding.tip2, "translationX", -IatService.dpToPx(500, this), 0);
        tip2Animation.setDuration(1250);
        tip2Animation.start();

        ObjectAnimator tip3Animation = ObjectAnimator.ofFloat(binding.tip3, "translationX", -IatService.dpToPx(600, this), 0);
        tip3Animation.setDuration(1500);
        tip3Animation.start();

        ObjectAnimator tip4Animation = ObjectAnimator.ofFloat(binding.tip4, "translationX", -IatService.dpToPx(700, this), 0);
        tip4Animation.setDuration(1750);
        tip4Animation.start();

        ObjectAnimator tip5Animation = ObjectAnimator.ofFloat(binding.tip5, "translationX", -IatService.dpToPx(800, this), 0);
        tip5Animation.setDuration(2000);
        tip5Animation.start();

        // The label moves 8dp down over one second and then back up, forever; REVERSE makes each
        // repeat run backwards, so the motion is a smooth bob rather than a jump back to 0.
        nextAnimation = ObjectAnimator.ofFloat(binding.tipText, "translationY", 0, IatService.dpToPx(8, this));
        nextAnimation.setDuration(1000);
        nextAnimation.setRepeatMode(ValueAnimator.REVERSE);
        nextAnimation.setRepeatCount(ValueAnimator.INFINITE);

        arrowAnimation = ObjectAnimator.ofFloat(binding.arrowDown, "translationY", 0, IatService.dpToPx(8, this));
        arrowAnimation.setDuration(1000);
        arrowAnimation.setRepeatMode(ValueAnimator.REVERSE);
        arrowAnimation.setRepeatCount(ValueAnimator.INFINITE);

        // The bobbing starts 2.5 seconds after the last tip lands. The isDestroyed check keeps a
        // task that fires after the page was left from animating its views.
        baseHandler.postDelayed(() -> {
            if (!isDestroyed()) {
                nextAnimation.start();
                arrowAnimation.start();
            }
        }, 4500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio is stopped here only when the whole app went to the background. Moving to another
        // guide page keeps the app in front, which is why the click handlers stop the audio
        // themselves.
        if (!MainApp.isAppForeground() && audioService != null) {
            audioService.stop(0);
        }
        // Every time the page stops, it saves the current time and step 4, so the latest guide
        // position outlives the app being closed.
        getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit().putLong("guide_time", System.currentTimeMillis()).putInt("guide_step", 4).apply();
    }

    @Override
    protected void onAudioServiceConn() {
        audioService.play(new AudioBroadcast(0, "小明可以帮您做这些", -1));
    }

    @Override
    public void onBackPressed() {
        // After the base handling, the previous page is opened explicitly instead of relying on
        // the back stack.
        super.onBackPressed();
        startActivity(new Intent(this, Guide3Activity.class));
        if (audioService != null) {
            audioService.stop(0);
        }
    }

    @Override
    public void onForward() {
        // Forward navigation is refused here with a short toast pointing the user to the guide or
        // to Skip.
        ToastUtils.showShort("请按向导指引进行操作，或点击“跳过”");
    }
}
