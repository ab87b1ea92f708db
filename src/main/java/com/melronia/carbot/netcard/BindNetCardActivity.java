/*
 * Activity that lets the user choose a device type: the car network card opens
 * BindCardDialogFragment, and the smart line opens Bluetooth search. Bind results arrive as a
 * local broadcast, received only between onStart and onStop. NetCardTool.parse turns its card_db
 * extra into a call to bindListener. That listener ends the dialog's loading state and, on
 * success, shows the result page, posts an activation event and records the card number as a
 * device.
 */
package com.melronia.carbot.netcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.databinding.ActivityBindNetCardBinding;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.util.Log;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 绑卡
 */

public class BindNetCardActivity extends BaseActivity {
    private ActivityBindNetCardBinding binding;
    /**
     * Ends the dialog's wait; on success shows the result page and keeps the card as a device.
     */
    private final NetCardTool.BindListener bindListener = new NetCardTool.BindListener() {
        @Override
        public void bindResult(boolean result) {
            // Results that arrive before the dialog is first created are ignored.
            if (bindCardDialogFragment == null) return;
            bindCardDialogFragment.dismissLoading();
            if (result) {
                bindCardDialogFragment.showSuccess();
                LiveEventBus.get("LD_KEY_CAR_NET_CARD_ACTIVATE").post("connected");
                // The card number comes from the arguments the dialog set when the bind started;
                // the time is Unix seconds cast to int.
                NetCardTool.addDevices(bindCardDialogFragment.getArguments().getString("number1"), (int) (System.currentTimeMillis() / 1000));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBindNetCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.topWrapper.commTextTopTitle.setText(getString(R.string.choose_device));
        binding.textCarNetCard.setOnClickListener(v -> {
            // One dialog instance is reused for the activity's lifetime, so its bindSuccess state
            // carries over between openings.
            if (bindCardDialogFragment == null) {
                bindCardDialogFragment = new BindCardDialogFragment();
            }
            bindCardDialogFragment.show(getSupportFragmentManager(), "bind");
        });
        binding.textSmartLine.setOnClickListener(v -> startActivity(new Intent(BindNetCardActivity.this, SearchBluetoothActivity.class)));
        binding.topWrapper.commImgTopBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onBlueServiceConn() {
        super.onBlueServiceConn();
    }

    @Override
    public boolean isPop() {
        return true;
    }

    private BindCardDialogFragment bindCardDialogFragment;

    private final BroadcastReceiver bindCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw card_db string is logged, then passed to parse, which reports back through
            // bindListener.
            String result = intent.getStringExtra("card_db");
            Log.d(TAG, result);
            NetCardTool.parse(BindNetCardActivity.this, result, bindListener);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so the receiver runs only while the
        // activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(bindCardReceiver, new IntentFilter("bind_car_net_card"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bindCardReceiver);
    }
}
