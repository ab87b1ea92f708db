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

/**
 * 绑卡
 */

public class BindNetCardActivity extends BaseActivity {
    private ActivityBindNetCardBinding binding;
    /**
     * Receives the parse result of each broadcast but takes no action on it.
     */
    private final NetCardTool.BindListener bindListener = new NetCardTool.BindListener() {
        @Override
        public void bindResult(boolean result) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBindNetCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.topWrapper.commTextTopTitle.setText(getString(R.string.choose_device));
        binding.textCarNetCard.setOnClickListener(v -> {
            // One instance is reused so its show() guard and bind state carry across taps.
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

    /**
     * Created lazily on first tap and kept for the activity's lifetime.
     */
    private BindCardDialogFragment bindCardDialogFragment;

    private final BroadcastReceiver bindCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "card_db" extra is passed to NetCardTool.parse as received.
            String result = intent.getStringExtra("card_db");
            Log.d(TAG, result);
            NetCardTool.parse(BindNetCardActivity.this, result, bindListener);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so broadcasts sent while the activity is
        // stopped are not received; keep both calls paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(bindCardReceiver, new IntentFilter("bind_car_net_card"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bindCardReceiver);
    }
}
