/*
 * Restarts IatService's wakeLoadingAnimatorSet each time it ends, so it loops until cancelled.
 */
package com.melronia.carbot.service;

import android.animation.Animator;

import com.melronia.carbot.util.Log;

class WakeLoadingListener implements Animator.AnimatorListener {
    private static final String TAG = "IatService";
    /**
     * On cancel, an Animator calls onAnimationCancel before onAnimationEnd, so this flag stops the
     * restart. onAnimationStart resets it, so a later start loops again.
     */
    private boolean mCanceled;

    WakeLoadingListener(IatService service) {
        this.service = service;
    }

    final IatService service;

    @Override
    public void onAnimationStart(Animator animator) {
        mCanceled = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Log.d(TAG, "WakeFloatTAG onAnimationEnd: ");
        if (!mCanceled) {
            service.wakeLoadingAnimatorSet.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        Log.d(TAG, "WakeFloatTAG onAnimationCancel: ");
        mCanceled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
