/*
 * Shows the last guide page, where four tips pop in one after another and then bob gently, and a
 * button opens the main page. Reaching this page counts as completing the guide. onCreate reports
 * the elapsed guide time, and once the cloud service connects, the finished flag is set in memory,
 * in the per-user preferences and in the cloud. The looping animators are kept in fields so
 * onDestroy can cancel them. Back returns to Guide5Activity.
 */
package com.melronia.carbot.guide;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityGuide6Binding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.IatService;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Guide6Activity extends BaseActivity {
    private ActivityGuide6Binding binding;

    /**
     * Each field is set only when its delayed task has run, so it can still be null if the page is
     * destroyed early; tip1Animation is always set in onCreate.
     */
    private ObjectAnimator tip1Animation, tip2Animation, tip3Animation, tip4Animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivityGuide6Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // This button only navigates; completion is recorded by onCloudServiceConn instead.
        binding.toMainpage.setOnClickListener(v -> {
            startActivity(new Intent(Guide6Activity.this, MainPageActivity.class));
            if (audioService != null) {
                audioService.stop(0);
            }
            finish();
        });

        // Each tip is made visible just as it scales from 0 to 1 on both axes over 500ms, so it
        // seems to grow out of nothing. It then bobs 8dp over 2 seconds each way, forever.
        binding.tip1.setVisibility(View.VISIBLE);
        ObjectAnimator tip1ScaleXAnimator = ObjectAnimator.ofFloat(binding.tip1, "scaleX", 0, 1);
        tip1ScaleXAnimator.setDuration(500);
        tip1ScaleXAnimator.start();
        ObjectAnimator tip1ScaleYAnimator = ObjectAnimator.ofFloat(binding.tip1, "scaleY", 0, 1);
        tip1ScaleYAnimator.setDuration(500);
        tip1ScaleYAnimator.start();
        tip1Animation = ObjectAnimator.ofFloat(binding.tip1, "translationY", 0, IatService.dpToPx(8, this));
        tip1Animation.setDuration(2000);
        tip1Animation.setRepeatMode(ValueAnimator.REVERSE);
        tip1Animation.setRepeatCount(ValueAnimator.INFINITE);
        tip1Animation.start();

        // Tips 2 to 4 follow at 400, 800 and 1200ms, so their pops overlap and the last one is
        // fully shown at 1700ms. The isDestroyed check keeps a task that fires after the page is
        // gone from touching its views.
        baseHandler.postDelayed(() -> {
            if (!isDestroyed()) {
                binding.tip2.setVisibility(View.VISIBLE);
                ObjectAnimator tip2ScaleXAnimator = ObjectAnimator.ofFloat(binding.tip2, "scaleX", 0, 1);
                tip2ScaleXAnimator.setDuration(500);
                tip2ScaleXAnimator.start();
                ObjectAnimator tip2ScaleYAnimator = ObjectAnimator.ofFloat(binding.tip2, "scaleY", 0, 1);
                tip2ScaleYAnimator.setDuration(500);
                tip2ScaleYAnimator.start();
                tip2Animation = ObjectAnimator.ofFloat(binding.tip2, "translationY", 0, IatService.dpToPx(8, this));
                tip2Animation.setDuration(2000);
                tip2Animation.setRepeatMode(ValueAnimator.REVERSE);
                tip2Animation.setRepeatCount(ValueAnimator.INFINITE);
                tip2Animation.start();
            }
        }, 400);
        baseHandler.postDelayed(() -> {
            if (!isDestroyed()) {
                binding.tip3.setVisibility(View.VISIBLE);
                ObjectAnimator tip3ScaleXAnimator = ObjectAnimator.ofFloat(binding.tip3, "scaleX", 0, 1);
                tip3ScaleXAnimator.setDuration(500);
                tip3ScaleXAnimator.start();
                ObjectAnimator tip3ScaleYAnimator = ObjectAnimator.ofFloat(binding.tip3, "scaleY", 0, 1);
                tip3ScaleYAnimator.setDuration(500);
                tip3ScaleYAnimator.start();
                tip3Animation = ObjectAnimator.ofFloat(binding.tip3, "translationY", 0, IatService.dpToPx(8, this));
                tip3Animation.setDuration(2000);
                tip3Animation.setRepeatMode(ValueAnimator.REVERSE);
                tip3Animation.setRepeatCount(ValueAnimator.INFINITE);
                tip3Animation.start();
            }
        }, 800);
        baseHandler.postDelayed(() -> {
            if (!isDestroyed()) {
                binding.tip4.setVisibility(View.VISIBLE);
                ObjectAnimator tip4ScaleXAnimator = ObjectAnimator.ofFloat(binding.tip4, "scaleX", 0, 1);
                tip4ScaleXAnimator.setDuration(500);
                tip4ScaleXAnimator.start();
                ObjectAnimator tip4ScaleYAnimator = ObjectAnimator.ofFloat(binding.tip4, "scaleY", 0, 1);
                tip4ScaleYAnimator.setDuration(500);
                tip4ScaleYAnimator.start();
                tip4Animation = ObjectAnimator.ofFloat(binding.tip4, "translationY", 0, IatService.dpToPx(8, this));
                tip4Animation.setDuration(2000);
                tip4Animation.setRepeatMode(ValueAnimator.REVERSE);
                tip4Animation.setRepeatCount(ValueAnimator.INFINITE);
                tip4Animation.start();
            }
        }, 1200);

        // The guide duration is reported in seconds, with float division keeping the fraction; for
        // example, entering the guide 95,300ms ago gives 95.3.
        E.onEvent(EventType.guide_complete, (System.currentTimeMillis() - Global.enterGuideTime) / 1000f);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio is stopped only when the app itself leaves the foreground. Unlike the earlier
        // pages, this one saves no guide step in onStop.
        if (!MainApp.isAppForeground() && audioService != null) {
            audioService.stop(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The infinite bobbing animators would otherwise keep running after the page is gone. The
        // null checks cover tips whose delayed task never ran, for example when the page is
        // destroyed within 1200ms.
        if (tip1Animation != null) tip1Animation.cancel();
        if (tip2Animation != null) tip2Animation.cancel();
        if (tip3Animation != null) tip3Animation.cancel();
        if (tip4Animation != null) tip4Animation.cancel();
    }

    @Override
    protected void onAudioServiceConn() {
        audioService.play(new AudioBroadcast(0, "您太厉害啦！请记住，先唤醒小明，听到滴声后和小明说话", -1));
    }

    @Override
    protected void onCloudServiceConn() {
        // The guide is marked finished when the cloud service binding connects rather than on a
        // click, using the bound cloudService field. The payload matches the Skip flow on the
        // earlier pages.
        Global.finishGuide = true;
        getSharedPreferences(String.valueOf(Config.userid), MODE_PRIVATE).edit().putBoolean("finish_guide", true).apply();
        try {
            JSONObject update = new JSONObject();
            JSONObject obj = new JSONObject();
            update.put("finish_guide", 1);
            obj.put("type", 1).put("update", update);
            cloudService.swapData(16, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back reopens the fifth page, where the user can change its switches again.
        startActivity(new Intent(this, Guide5Activity.class));
        if (audioService != null) {
            audioService.stop(0);
        }
    }

    @Override
    public void onForward() {
        // Forward navigation is refused with the same toast as on the other guide pages.
        ToastUtils.showShort("请按向导指引进行操作，或点击“跳过”");
    }
}
