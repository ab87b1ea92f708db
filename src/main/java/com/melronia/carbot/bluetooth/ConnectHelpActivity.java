/*
 * Shows connection help and lets the user request location permission from an underlined link,
 * logging an analytics event before each request.
 */
package com.melronia.carbot.bluetooth;

import android.Manifest;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.databinding.ActivityConnectHelpBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

/**
 * 连接帮助
 */
public class ConnectHelpActivity extends BaseActivity {

    private ActivityConnectHelpBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivityConnectHelpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> finish());
        // The underline flag is OR-ed into the existing paint flags, so the flags already set are
        // kept.
        binding.permission.setPaintFlags(binding.permission.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.permission.setOnClickListener(v -> {
            //6.0动态权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Coarse and fine location are requested together. Below Android 6.0 these
                // permissions are granted at install time, so the click does nothing there.
                String[] mPermissionList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                // The event is logged on every click, whether or not the permission was already
                // granted.
                E.onEvent(EventType.request_permission_location);
                // The system dialog is requested with code 103; a denial shows the tip dialog.
                ActivityCompat.requestPermissions(this, mPermissionList, 103);
            }
        });
    }

    @Override
    public void onForward() {

    }
}
