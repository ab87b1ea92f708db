/*
 * Shows a modal wait dialog with an animated GIF, a message and a seconds countdown, and cancels
 * the dialog itself when the countdown runs out. The show listener starts the countdown, and the
 * dismiss and cancel listeners stop it. Only a cancel, as on timeout, goes on to report it: with a
 * toast, or by playing the message given to show through the host's audio service. The context is
 * cast to Activity, and to BaseActivity for the report, without checks. Calling show while the
 * dialog is visible restarts the countdown instead of reopening it.
 */
package com.melronia.carbot.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.util.TimeCount;
import com.melronia.carbot.util.ToastUtils;
import com.bumptech.glide.Glide;

/**
 * 小车请求RDP时弹出等待框
 * 默认15S无响应提示超时
 */
public class RdpLoadingAlertDialog {

    /**
     * Built with the total time and a 1000 ms step; its listener drives the seconds label and the
     * timeout.
     */
    private TimeCount timeCount;
    private TextView timeCountTextView;

    private ImageView loading;
    private Context mContext;
    private AlertDialog alertDialog;
    /**
     * Toasted on timeout when show got no timeout message; replaceable through setTimeoutTip.
     */
    private String timeoutTip = "\u7f51\u7edc\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5";
    private TextView textView9;
    private TextView text_switch_account;
    private ProgressBar progressBar;
    /**
     * Written by every show call and read by the cancel listener; null or empty selects the toast
     * instead of audio.
     */
    private String timeoutMsg;
    private String showText;

    public String getTimeoutMsg() {
        return timeoutMsg;
    }

    public String getShowText() {
        return showText;
    }

    public RdpLoadingAlertDialog(final Context context) {
        // Default timeout of 15 seconds.
        this(context, 15 * 1000);
    }

    public RdpLoadingAlertDialog(final Context context, int timeMillis) {
        this.mContext = context;
        timeCount = new TimeCount(timeMillis, 1000);
        initAlertDialog();
    }

    private void initAlertDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rdp_request_loading, null);
        textView9 = (TextView) view.findViewById(R.id.textView9);
        timeCountTextView = (TextView) view.findViewById(R.id.time_count);
        loading = (ImageView) view.findViewById(R.id.rdp_loading_gif);
        text_switch_account = (TextView) view.findViewById(R.id.text_switch_account);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        Glide.with(mContext.getApplicationContext())
                .asGif()
                .placeholder(R.drawable.rdp_request_loading)
                .load(R.drawable.rdp_request_loading)
                .centerInside()
                .into(loading);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogStyle);
        builder.setView(view);
        alertDialog = builder.create();
        // Neither outside touches nor the back key close it, so it ends only through dismiss or
        // the timeout's cancel.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        timeCount.setTimeCountListener(new TimeCount.TimeCountListener() {
            @Override
            public void onFinish() {
                // The countdown may end after the activity is destroyed; the cancel is skipped
                // then.
                if (!((Activity) mContext).isDestroyed()) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (timeCountTextView != null) {
                    // Rounds to whole seconds: 14500 ms left shows 15, and 9400 ms shows 9.
                    String value = String.valueOf(Math.round((millisUntilFinished / 1000f)));
                    timeCountTextView.setText(value);
                }
            }
        });

        // Runs only when the dialog goes from hidden to shown, which is why show restarts the
        // timer itself for a visible dialog.
        alertDialog.setOnShowListener(dialog -> {
            if (timeCount != null) {
                timeCount.start();
            }
        });
        alertDialog.setOnDismissListener(dialog -> {
            if (timeCount != null) {
                timeCount.cancel();
            }
        });
        // Dialog.cancel also dismisses, so the dismiss listener runs as well; this listener adds
        // the timeout report.
        alertDialog.setOnCancelListener(dialog -> {
            if (timeCount != null) {
                timeCount.cancel();
            }
            if (!((Activity) mContext).isDestroyed()) {
                // With no audio service, nothing is reported, not even the toast.
                if (((BaseActivity) mContext).getAudioService() != null) {
                    if (TextUtils.isEmpty(timeoutMsg)) {
                        ToastUtils.showShort(timeoutTip);
                    } else {
                        ((BaseActivity) mContext)
                                .getAudioService()
                                .play(new AudioBroadcast(
                                        0, timeoutMsg, 1
                                ));
                    }
                }
            }
        });

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Replaces the default GIF, loaded with an override size of 200.
     */
    public void setLoadingImage(int resId) {
        Glide.with(mContext.getApplicationContext())
                .asGif()
                .override(200)
                .load(resId)
                .centerInside()
                .into(loading);
    }

    /**
     * Hides the seconds label and starts the countdown again from the full time.
     */
    public void resetTime() {
        timeCountTextView.setVisibility(View.INVISIBLE);
        timeCount.cancel();
        timeCount.start();
    }

    public void setTimeoutTip(String timeoutTip) {
        this.timeoutTip = timeoutTip;
    }

    public void show() {
        show(null, null, null);
    }

    public void show(String showText) {
        show(showText, null, null);
    }

    /**
     * A given listener is attached to the switch-account text and makes it visible; otherwise that
     * text is hidden. This happens even when the activity is finishing and the rest is skipped.
     */
    public void show(String showText, String timeoutMsg, View.OnClickListener listener) {
        if (listener != null) {
            text_switch_account.setOnClickListener(listener);
            text_switch_account.setVisibility(View.VISIBLE);
        } else {
            text_switch_account.setVisibility(View.GONE);
        }
        if (!((Activity) mContext).isDestroyed() && !((Activity) mContext).isFinishing()) {
            if (!TextUtils.isEmpty(showText)) {
                textView9.setText(showText);
            } else {
                // Built-in message used when showText is null or empty.
                textView9.setText("\u7f51\u7edc\u8bf7\u6c42\u4e2d\u8bf7\u7a0d\u540e");
            }
            this.showText = showText;
            this.timeoutMsg = timeoutMsg;
            // The timer is restarted here because the show listener will not fire again for a
            // dialog that is already visible.
            if (isShow()) {
                if (timeCount != null) {
                    timeCount.cancel();
                    timeCount.start();
                }
            } else {
                alertDialog.show();
            }
        }
    }

    public void dismiss() {
        // Skipped once the activity is destroyed; a plain dismiss does not trigger the timeout
        // report.
        if (!((Activity) mContext).isDestroyed() && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public boolean isShow() {
        return alertDialog != null && alertDialog.isShowing();
    }
}
