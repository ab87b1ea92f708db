package com.melronia.carbot.util;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that hands its ticks and its end to a TimeCountListener.
 */
public class TimeCount extends CountDownTimer {

    private TimeCountListener timeCountListener;

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setTimeCountListener(TimeCountListener timeCountListener) {
        this.timeCountListener = timeCountListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (timeCountListener != null) {
            timeCountListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (timeCountListener != null) {
            timeCountListener.onFinish();
        }
    }

    public interface TimeCountListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
