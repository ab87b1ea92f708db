/*
 * Dialog that collects a car network card number and activation code, sends them through
 * NetCardTool, and switches between an entry page and a result page. The host shows it, then calls
 * dismissLoading and, on success, showSuccess once a bind result arrives; between those calls the
 * loading overlay covers the form. bindSuccess outlives view rebuilds, so onViewCreated reopens on
 * the result page after a success. isShowing is set in show and cleared in onDismiss, which keeps
 * the dialog from being added twice.
 */
package com.melronia.carbot.netcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.FragmentBindCardDialogBinding;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.mainpage.QuickStartActivity;
import com.melronia.carbot.netcard.bean.CardBean;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.wake.VoiceWakeManager;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.bumptech.glide.Glide;

/**
 * 绑卡dialog
 */

public class BindCardDialogFragment extends DialogFragment {
    private static final String TAG = "BindCardDialogFragment";
    private FragmentBindCardDialogBinding binding;
    /**
     * True from a successful show call until onDismiss; show reads it to block a second add, and
     * isShowSuccessView reads it too.
     */
    private boolean isShowing;
    /**
     * Set only by showSuccess and never cleared, so a reused instance keeps opening on the result
     * page.
     */
    private boolean bindSuccess;

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Shows the overlay and plays the loading image as an animated GIF. The Glide load is skipped
     * when there is no context, but the overlay still appears. Needs binding, so it is only valid
     * after onCreateView.
     */
    public void showLoading() {
        Log.d(TAG, "showLoading");
        binding.relLoading.setVisibility(View.VISIBLE);
        if (getContext() != null) {
            Glide.with(getContext()).asGif().load(R.drawable.loading).into(binding.imgLoading);
        }
    }

    /**
     * Reloads the same drawable without asGif, then hides the overlay; the host calls this when a
     * bind result arrives.
     */
    public void dismissLoading() {
        Log.d(TAG, "dismissLoading");
        if (getContext() != null) {
            Glide.with(getContext()).load(R.drawable.loading).into(binding.imgLoading);
        }
        binding.relLoading.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        binding = FragmentBindCardDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // The page is chosen from bindSuccess because the view is rebuilt each time the dialog is
        // shown again.
        binding.bindInfoWrapper.setVisibility(bindSuccess ? View.GONE : View.VISIBLE);
        binding.bindResultWrapper.setVisibility(bindSuccess ? View.VISIBLE : View.GONE);
        binding.textCancel.setOnClickListener(v -> dismiss());
        // Both fields must be exactly 8 characters. For example, a 7-character card number stops
        // at the second check with a toast, and nothing is sent.
        binding.textStartBind.setOnClickListener(v -> {
            String number = binding.editNumber.getText().toString();
            String number2 = binding.editNumber2.getText().toString();
            if (TextUtils.isEmpty(number)) {
                ToastUtils.showShortToast(getContext(), "请输入卡号");
                return;
            }
            if (number.length() != 8) {
                ToastUtils.showShortToast(getContext(), "卡号有误");
                return;
            }
            if (TextUtils.isEmpty(number2)) {
                ToastUtils.showShortToast(getContext(), "请输入激活码");
                return;
            }
            if (number2.length() != 8) {
                ToastUtils.showShortToast(getContext(), "激活码有误");
                return;
            }
            // The network check uses the current activity held by MainApp, and runs only after the
            // local input checks pass.
            if (!MainApp.getCurrentActivity().isNetWorkAvailable()) {
                ToastUtils.showShortToast(getContext(), "当前无网络");
                return;
            }
            //回传数据
            CardBean cardBean = new CardBean();
            cardBean.setPhone(MainApp.phone);
            cardBean.setNumber1(number);
            cardBean.setNumber2(number2);
            // No result comes back here; the host activity ends the wait when its broadcast
            // receiver gets a result.
            NetCardTool.updateCardInfo(cardBean);
            //传递卡号和激活码
            Bundle arguments = new Bundle();
            arguments.putString("number1",number);
            arguments.putString("number2",number2);
            // Stored as arguments so the host can read number1 when the bind succeeds.
            setArguments(arguments);
            if (getDialog() != null) {
                KeyboardUtils.hideSoftInput(getDialog().getWindow());
            }
            // The overlay stays up until the host calls dismissLoading.
            showLoading();
        });
        // On the result page, confirm opens the main page, and the other button opens quick start
        // with positionId set to skill.
        binding.textSuccessConfirm.setOnClickListener(v -> {
            dismiss();
            startActivity(new Intent(getContext(), MainPageActivity.class));
        });
        binding.textSuccessJump.setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(getContext(), QuickStartActivity.class);
            intent.putExtra("positionId", "skill");
            startActivity(intent);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        // Title removal is requested before the super call because window features must be
        // requested before content is added. Size and background are set after the super call, so
        // the dialog fills the screen over a transparent background.
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Switches to the result page and records bindSuccess for later view rebuilds. The spoken tip
     * plays only while the fragment is attached, since getString needs a context. Voice wake is
     * started if it is already initialised, and otherwise initialised.
     */
    public void showSuccess() {
        Log.d(TAG, "showSuccess");
        bindSuccess = true;
        binding.bindInfoWrapper.setVisibility(View.GONE);
        binding.bindResultWrapper.setVisibility(View.VISIBLE);
        if (isAdded()) {
            SpeechControl.playText(getString(R.string.car_bind_sucess_tip));
        }
        if (VoiceWakeUp.getInstance().isInit()) {
            VoiceWakeManager.start();
        } else {
            VoiceWakeUp.getInstance().init();
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Skips the call when this instance is already showing or added, or when another fragment
        // holds the tag, so repeated taps add the dialog only once.
        if (!isShowing && !isAdded() && manager.findFragmentByTag(tag) == null) {
            isShowing = true;
            super.show(manager, tag);
            Log.d(TAG, "show");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
        // Stops any spoken tip still playing and lets show run again.
        SpeechControl.stopPlayText();
        isShowing = false;
    }

    /**
     * isShown also requires the view to be attached with all its ancestors visible, so this
     * returns false once the dialog is gone.
     */
    public boolean isShowSuccessView() {
        return isShowing && binding.bindResultWrapper.isShown();
    }
}
