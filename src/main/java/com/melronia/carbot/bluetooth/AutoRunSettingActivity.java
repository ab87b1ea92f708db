/*
 * Lets the user turn automatic background running on or off for one bound device passed in under
 * the "device" extra, and choose between two off modes. The switch, the confirmation mask and the
 * two option rows set autoRunType. clickAutoRun then applies it in up to three places: the
 * inherited bluetoothService, every stored bound device with the same name, and a cloud record
 * keyed by that name. The values used are 0 for on, 1 after picking alwaysClose, and 2 for the
 * other off mode, which also records a close time.
 */
package com.melronia.carbot.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.melronia.carbot.R;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.databinding.ActivityAutoRunSettingBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动后台管理页
 */
public class AutoRunSettingActivity extends SkinActivity {

    private ActivityAutoRunSettingBinding binding;
    /**
     * Pending mode written by the listeners and read by clickAutoRun: 0 opens auto run, any other
     * value closes it, and 2 also records a close time.
     */
    private int autoRunType;
    private Bluetooth device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, false);
        binding = ActivityAutoRunSettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> finish());
        Intent intent = getIntent();
        // The extra is used on the next line without a check, so this screen must be started with
        // a Bluetooth parcelable under "device".
        device = intent.getParcelableExtra("device");
        binding.deviceName.setText(device.getName());
        // While BluetoothService.replaceAudio is set, the switch is disabled and its checked state
        // is not loaded from the device.
        if (BluetoothService.replaceAudio) {
            binding.autoRunSwitch.setEnabled(false);
        } else {
            // This is set before the listener is attached, so showing the stored state does not
            // call clickAutoRun.
            binding.autoRunSwitch.setChecked(device.getAutoRun() == 0);
        }
        binding.autoRunSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                autoRunType = 0;
                clickAutoRun();
                E.onEvent(EventType.device_manage_auto_run_open);
            } else {
                // Turning the switch off only shows the confirmation mask and sets autoRunType to
                // 2; nothing is applied until a mask button is pressed.
                binding.mask.setVisibility(View.VISIBLE);
                autoRunType = 2;
                E.onEvent(EventType.device_manage_auto_run_close);
            }
        });
        // textCancel applies whatever autoRunType the mask left: 2, unless alwaysClose was picked
        // last, which gives 1.
        binding.textCancel.setOnClickListener(v -> {
            clickAutoRun();
            binding.mask.setVisibility(View.GONE);
        });
        binding.textSure.setOnClickListener(v -> {
            // Re-checking the switch fires the listener with isChecked true, which sets
            // autoRunType to 0 and applies it, so auto run stays on.
            binding.autoRunSwitch.setChecked(true);
            binding.mask.setVisibility(View.GONE);
        });
        binding.autoRecover.setOnClickListener(v -> {
            // The first press reveals alwaysClose and highlights autoRecover if the stored mode is
            // 2, otherwise alwaysClose; later presses highlight autoRecover. In every case the
            // pending mode becomes 2.
            if (binding.alwaysClose.getVisibility() == View.VISIBLE) {
                binding.autoRecover.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_green_10, 0);
                binding.alwaysClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_gray_10, 0);
            } else {
                binding.alwaysClose.setVisibility(View.VISIBLE);
                if (device.getAutoRun() == 2) {
                    binding.autoRecover.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_green_10, 0);
                    binding.alwaysClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_gray_10, 0);
                } else {
                    binding.autoRecover.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_gray_10, 0);
                    binding.alwaysClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_green_10, 0);
                }
            }
            autoRunType = 2;
        });
        binding.alwaysClose.setOnClickListener(v -> {
            binding.autoRecover.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_gray_10, 0);
            binding.alwaysClose.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.circle_green_10, 0);
            autoRunType = 1;
        });
        SpannableString spanString = new SpannableString("*94.2%的用户使用自启动服务");
        // Colors the first six characters, the asterisk and the percentage, in the accent color.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.tip.setText(spanString);
    }

    private void clickAutoRun() {
        if (bluetoothService != null) {
            if (autoRunType == 0) {
                bluetoothService.openAutoRun();
            } else {
                bluetoothService.closeAutoRun();
            }
        }
        // Every bound entry with a matching name is updated, not only the first. The close time is
        // stored in whole seconds since the epoch and copied to device, so the cloud update below
        // can send it.
        for (Bluetooth bluetooth : BluetoothService.bindBluetooth) {
            if (bluetooth.getName().equals(device.getName())) {
                bluetooth.setAutoRun(autoRunType);
                if (autoRunType == 2) {
                    bluetooth.setCloseAutoRunTime((int) (System.currentTimeMillis() / 1000));
                    device.setCloseAutoRunTime(bluetooth.getCloseAutoRunTime());
                }
                bluetooth.save();
            }
        }
        if (cloudService != null) {
            try {
                JSONObject update = new JSONObject();
                JSONObject where = new JSONObject();
                JSONObject info = new JSONObject();
                update.put("auto_run", autoRunType);
                if (autoRunType == 2) {
                    update.put("close_auto_run_time", device.getCloseAutoRunTime());
                }
                where.put("name", device.getName());
                // The request updates auto_run, plus close_auto_run_time when the mode is 2, in
                // the device_table record matched by name. A JSON error is only printed, and the
                // local change stays saved.
                info.put("type", 1)
                        .put("update", update)
                        .put("where", where)
                        .put("db_type", "mongo")
                        .put("table_name", "device_table");
                cloudService.swapData(10, info.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onForward() {

    }
}
