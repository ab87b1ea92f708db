package com.melronia.carbot.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.LayoutImageToastBinding;
import com.melronia.carbot.databinding.LayoutToastBinding;

/**
 * The app's toasts: text in layout_toast, or text with an icon in layout_image_toast, centred.
 * They may be called from any thread; a new toast replaces the one still showing.
 */
public class ToastUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showShort(String text) {
        showToast(MainApp.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showToast(MainApp.getContext(), text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * A centred toast with the drawable above the text; isLong picks the long duration.
     */
    public static void showImageToast(Context context, String text, boolean isLong, int drawableRes) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        runOnMain(() -> {
            LayoutImageToastBinding binding = LayoutImageToastBinding.inflate(LayoutInflater.from(appContext));
            binding.message.setText(text);
            binding.toastImage.setImageResource(drawableRes);
            show(appContext, binding.getRoot(), isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, Gravity.CENTER);
        });
    }

    private static void showToast(Context context, String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        runOnMain(() -> {
            LayoutToastBinding binding = LayoutToastBinding.inflate(LayoutInflater.from(appContext));
            binding.message.setText(text);
            show(appContext, binding.getRoot(), duration, 0);
        });
    }

    private static void show(Context context, View view, int duration, int gravity) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
