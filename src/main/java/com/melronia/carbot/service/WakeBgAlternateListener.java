/*
 * Chains IatService's wake-ball background animations. Each time one ends, it checks whether audio
 * is playing and the current activity is not ChatPageActivity. If so, the second background is
 * shown and animated; otherwise it is hidden and the first background loops. The service's
 * currentAnimateBgIndex records which layer ran last, so the next end picks the right follow-up.
 */
package com.melronia.carbot.service;

import android.view.View;
import android.view.animation.Animation;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.wechat.ui.ChatPageActivity;

class WakeBgAlternateListener implements Animation.AnimationListener {
    WakeBgAlternateListener(IatService service) {
        this.service = service;
    }

    final IatService service;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both layers are cleared before the next animation starts, so a finished animation does
        // not stay attached.
        service.wakeBallBinding.wakeBg1.clearAnimation();
        service.wakeBallBinding.wakeBg2.clearAnimation();
        // Audio in ChatPageActivity does not count as playing here, so the first background keeps
        // looping there.
        boolean isTTSPlaying = AudioService.getInstance().isPlaying() && !(MainApp.getCurrentActivity() instanceof ChatPageActivity);
        // Moving from layer 1 to layer 2 uses bg2Animation, while staying on 2 uses bg2Animation2;
        // returning to layer 1 uses bg1Animation2 in both branches.
        if (service.currentAnimateBgIndex == 1) {
            if (isTTSPlaying) {
                if (!service.wakeBallBinding.wakeBg2.isShown()) {
                    service.wakeBallBinding.wakeBg2.setVisibility(View.VISIBLE);
                }
                service.wakeBallBinding.wakeBg2.startAnimation(service.bg2Animation);
                service.currentAnimateBgIndex = 2;
            } else {
                if (service.wakeBallBinding.wakeBg2.isShown()) {
                    service.wakeBallBinding.wakeBg2.setVisibility(View.INVISIBLE);
                }
                service.wakeBallBinding.wakeBg1.startAnimation(service.bg1Animation2);
                service.currentAnimateBgIndex = 1;
            }
        } else {
            if (isTTSPlaying) {
                service.wakeBallBinding.wakeBg2.startAnimation(service.bg2Animation2);
                service.currentAnimateBgIndex = 2;
            } else {
                service.wakeBallBinding.wakeBg2.setVisibility(View.INVISIBLE);
                service.wakeBallBinding.wakeBg1.startAnimation(service.bg1Animation2);
                service.currentAnimateBgIndex = 1;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
