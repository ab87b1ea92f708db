/*
 * When an animation ends, clears both wake-ball backgrounds, hides the second one and restarts the
 * first. It uses bg1Animation if the index was already 1, and bg1Animation2 if it was coming back
 * from layer 2. currentAnimateBgIndex always ends at 1.
 */
package com.melronia.carbot.service;

import android.view.View;
import android.view.animation.Animation;

class WakeBgResetListener implements Animation.AnimationListener {

    WakeBgResetListener(IatService service) {
        this.service = service;
    }

    final IatService service;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        service.wakeBallBinding.wakeBg1.clearAnimation();
        service.wakeBallBinding.wakeBg2.clearAnimation();

        if (service.wakeBallBinding.wakeBg2.isShown()) {
            service.wakeBallBinding.wakeBg2.setVisibility(View.INVISIBLE);
        }
        if (service.currentAnimateBgIndex == 1) {
            service.wakeBallBinding.wakeBg1.startAnimation(service.bg1Animation);
        } else {
            service.wakeBallBinding.wakeBg1.startAnimation(service.bg1Animation2);
        }
        service.currentAnimateBgIndex = 1;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
