/*
 * Dialog that lets the user pick the bd or gd navigation type, stores the pick in NavConfig and
 * then dismisses itself. A local broadcast "ACTION_SWITCH_NAVIGATION_TYPE" is sent only when the
 * type really changes. show and onDismiss maintain the isShowing flag, and dismissal also stops
 * speech playback. showLoading and dismissLoading use binding, so they require the view to have
 * been created.
 */
package com.melronia.carbot.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.FragmentChooseNavigationTypeDialogBinding;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.lbs.NavConfig;
import com.bumptech.glide.Glide;

public class ChooseNavigationTypeDialogFragment extends DialogFragment {
    private static final String TAG = "ChooseNavigationTypeDialogFragment";
    private FragmentChooseNavigationTypeDialogBinding binding;

    /**
     * Set before super.show and cleared in onDismiss, so it also covers the gap before the
     * fragment is actually added.
     */
    private boolean isShowing;

    public boolean isShowing() {
        return isShowing;
    }

    public void showLoading() {
        Log.d(TAG, "showLoading");
        binding.relLoading.setVisibility(View.VISIBLE);
        if (getContext() != null) {
            Glide.with(getContext()).asGif().load(R.drawable.loading).into(binding.imgLoading);
        }
    }

    public void dismissLoading() {
        // Loads the drawable again without asGif, then hides the overlay.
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
        binding = FragmentChooseNavigationTypeDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        //选择百度地图
        binding.textNavigationBd.setOnClickListener(v -> {
            setNavigationType(NavConfig.NavType.bd);
        });

        //选择高德地图
        binding.textNavigationGd.setOnClickListener(v -> {
            setNavigationType(NavConfig.NavType.gd);
        });

    }

    /**
     * The previous type is read before the new one is stored. No broadcast is sent when the type
     * is unchanged, or when none was set and bd is chosen. Example: null then gd sends one, and gd
     * then bd sends one. The dialog always dismisses.
     */
    private void setNavigationType(NavConfig.NavType navType) {
        NavConfig.NavType previousNavType = NavConfig.getNavType();
        NavConfig.setNavType(navType);

        if (
                navType.equals(previousNavType)
                        ||
                        (previousNavType == null && navType == NavConfig.NavType.bd)) {
            //导航类型没有变化，就不做操作
            //如果上次没有数据，选择了百度，同样不进行地图切换操作
        } else {
            //导航类型发生变化，发送一个地图切换类型
            Log.d(TAG, "sendBroadcast");
            LocalBroadcastManager.getInstance(MainApp.getContext()).sendBroadcast(new Intent("ACTION_SWITCH_NAVIGATION_TYPE"));
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onActivityCreated(savedInstanceState);
        // Transparent background and full-screen size are applied after the content exists.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //设置宽高
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (!isShowing && !isAdded() && manager.findFragmentByTag(tag) == null) {
            isShowing = true;
            super.show(manager, tag);
            Log.d(TAG, "show");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "onDismiss");
        SpeechControl.stopPlayText();//关闭的时候停止播报
        isShowing = false;
    }
}
