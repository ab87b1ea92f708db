/*
 * Lists the bound devices with the most recently used first, highlights the selected connected
 * device, and lets the user switch to, delete or configure a device. The shared
 * BluetoothService.bindBluetooth list is kept in usage order, oldest first. The adapter shows a
 * reversed copy, so selectPosition indexes that copy. Switching starts a connection, and the
 * result comes back as a local "BluetoothConnect" broadcast, which is registered only between
 * onStart and onStop. After a successful switch or a delete, the full bound list is sent to the
 * cloud with swapData(13).
 */
package com.melronia.carbot.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.databinding.ActivityManageDeviceBinding;
import com.melronia.carbot.databinding.ManageDeviceListItemBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.melronia.carbot.view.CustomDialog;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理设备页
 */
public class ManageDeviceActivity extends SkinActivity {

    private ActivityManageDeviceBinding binding;
    private DeviceItemAdapter adapter;
    /**
     * Both index the adapter's reversed list. lastPosition holds the last confirmed connection, so
     * a failed switch can restore the highlight.
     */
    private int selectPosition = 0, lastPosition = 0;

    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("success")) {
                // On success the pending choice becomes the confirmed one.
                lastPosition = selectPosition;
                dismissSearchLoading();
                adapter.notifyDataSetChanged();
                for (int i = 0; i < BluetoothService.bindBluetooth.size(); i++) {
                    Bluetooth bluetooth = BluetoothService.bindBluetooth.get(i);
                    // Entries are matched by name, and only the first match is handled because of
                    // the break below.
                    if (!bluetooth.getName().equals(adapter.mData.get(selectPosition).getName())) {
                        continue;
                    }
                    bluetooth.setLastUseTime((int) (System.currentTimeMillis() / 1000));
                    bluetooth.save();
                    // Moving the entry to the end marks it as most recent, so the next showList
                    // puts it first; the rows already on screen keep their order until then.
                    // Removing inside the loop does no harm because the loop breaks right after.
                    BluetoothService.bindBluetooth.remove(i);
                    BluetoothService.bindBluetooth.add(bluetooth);
                    try {
                        // Every bound device is sent, not only the switched one, each with its
                        // name, last use time in seconds and address. The cloud call is skipped
                        // when cloudService is null.
                        JSONArray bindHardwares = new JSONArray();
                        for (Bluetooth hardware : BluetoothService.bindBluetooth) {
                            JSONObject hardwareObj = new JSONObject();
                            hardwareObj.put("hd_name", hardware.getName())
                                    .put("last_con_t", hardware.getLastUseTime())
                                    .put("address", hardware.getAddress());
                            bindHardwares.put(hardwareObj);
                        }
                        if (cloudService != null) {
                            JSONObject hardwareInfo = new JSONObject();
                            JSONObject hardwareObj = new JSONObject();
                            hardwareInfo.put("bind_hardwares", bindHardwares);
                            hardwareObj.put("type", 1)
                                    .put("update", hardwareInfo);
                            cloudService.swapData(13, hardwareObj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                E.onEvent(EventType.device_manage_switch, 1f);
            } else if (intent.hasExtra("error")) {
                ToastUtils.showLong("切换失败，请确认设备已通电");
                // A failure restores the previous highlight and leaves bindBluetooth and the cloud
                // unchanged.
                selectPosition = lastPosition;
                dismissSearchLoading();
                adapter.notifyDataSetChanged();
                E.onEvent(EventType.device_manage_switch, 0f);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, false);
        binding = ActivityManageDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> finish());
        binding.addDevice.setOnClickListener(v -> {
            startActivity(new Intent(this, SearchBluetoothActivity.class));
            E.onEvent(EventType.device_manage_add);
        });
        // Redraws the rows whenever a BLE connection state is posted, so the highlight follows
        // MainApp.istBleConnected. adapter stays null while showList has found bindBluetooth null.
        LiveEventBus.get("LD_KEY_BLE_CONNECT", String.class).observe(this, s -> {
            Log.d(TAG, "BleConnectState: " + s);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is rebuilt on every start, which picks up devices added on the search screen
        // and resets the selection to the first row.
        showList();
        localBroadcastManager.registerReceiver(bluetoothBroadcastReceiver, new IntentFilter("BluetoothConnect"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        localBroadcastManager.unregisterReceiver(bluetoothBroadcastReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the close transition animation.
        overridePendingTransition(0, 0);
    }

    private void showList() {
        if (BluetoothService.bindBluetooth != null) {
            selectPosition = 0;
            //制作新列表，将最后使用的设备放在最前面
            ArrayList<Bluetooth> newList = new ArrayList<>(BluetoothService.bindBluetooth);
            Log.d(TAG, "onReceive: " + newList);
            // Example: bindBluetooth [A, B, C] is shown as [C, B, A], and C at row 0 becomes the
            // selected row.
            Collections.reverse(newList);
            adapter = new DeviceItemAdapter(ManageDeviceActivity.this, newList);
            binding.deviceList.setAdapter(adapter);
        }
    }

    @Override
    public void onForward() {

    }

    class DeviceItemAdapter extends BaseAdapter {

        private ArrayList<Bluetooth> mData;
        private Context mContext;

        public DeviceItemAdapter(Context context, ArrayList<Bluetooth> data) {
            mData = data;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row binding is inflated on every call and the passed-in view is not reused,
            // so each row starts from the layout defaults before the styling below.
            ManageDeviceListItemBinding itemBinding = ManageDeviceListItemBinding.inflate(LayoutInflater.from(mContext), viewGroup, false);
            ConstraintLayout root = itemBinding.getRoot();
            boolean isCard = false;
            Bluetooth bluetooth = mData.get(i);
            String name = bluetooth.getName();
            // Names with this prefix are network card entries: they show a fixed label with the
            // address as ID, and they hide the delete and more buttons.
            if (name.startsWith("chexiaomingcard")) {
                isCard = true;
                itemBinding.deviceName.setText("车联网卡");
                itemBinding.deviceType.setText("ID：" + bluetooth.getAddress());
            } else {
                itemBinding.deviceName.setText(name);
            }
            itemBinding.deleteDevice.setVisibility(
                    isCard ? View.INVISIBLE : View.VISIBLE);
            itemBinding.itemLayout.setBackgroundResource(isCard ? R.drawable.card_manager_bg : R.drawable.manage_device_list_bg);
            itemBinding.more.setVisibility(!isCard ? View.VISIBLE : View.INVISIBLE);
            // A row is highlighted only when it is the selected row and either BLE is connected or
            // the row is a card. Example: row 0 of a non-card device while BLE is disconnected
            // gets the dimmed more button and a toast instead.
            if (i != selectPosition || !(MainApp.istBleConnected() || isCard)) {
                itemBinding.more.setAlpha(0.2f);
                itemBinding.more.setOnClickListener(v -> ToastUtils.showLong("请切换为该设备后重试"));
            } else {
                itemBinding.itemLayout.setBackgroundResource(isCard ? R.drawable.card_manager_selected_bg : R.drawable.manage_device_list_bg_select);
                itemBinding.switchDevice.setTextColor(0xffb0e7de);
                itemBinding.switchDevice.setEnabled(false);
                itemBinding.more.setImageResource(R.drawable.more_white);
                itemBinding.deleteDevice.setTextColor(getResources().getColor(android.R.color.white));
                itemBinding.deleteDevice.setBackgroundResource(R.drawable.bg_radius_white_line_6);
                itemBinding.deviceName.setTextColor(getResources().getColor(android.R.color.white));
                itemBinding.deviceType.setTextColor(0xffa1e5db);
                itemBinding.more.setOnClickListener(v -> {
                    Intent intent = new Intent(ManageDeviceActivity.this, AutoRunSettingActivity.class);
                    // Passes the Bluetooth parcelable that AutoRunSettingActivity reads back under
                    // the same "device" key.
                    intent.putExtra("device", mData.get(i));
                    startActivity(intent);
                    E.onEvent(EventType.device_manage_more);
                });
            }
            // Copied into an effectively final local so the lambdas below can capture it.
            boolean finalIsCard = isCard;
            itemBinding.switchDevice.setOnClickListener(v -> {
                // Nothing happens while bluetoothService is null.
                if (bluetoothService != null) {
                    if (finalIsCard) {
                        // A card row is switched only when no BLE device is connected. The list is
                        // rebuilt right away, so no broadcast is awaited.
                        if (!MainApp.istBleConnected()) {
                            NetCardTool.updateDevices(mData.get(i).getAddress());
                            showList();
                        }
                    } else {
                        showSearchLoading("正在连接设备");
                        // selectPosition is set before connecting so the broadcast handler knows
                        // which row was chosen. The highlight itself changes only after the result
                        // arrives.
                        selectPosition = i;
                        bluetoothService.connectBluetooth(mData.get(i).getAddress());
                    }
                }
            });
            itemBinding.deleteDevice.setOnClickListener(v -> {
                CustomDialog dialog = new CustomDialog(ManageDeviceActivity.this, "1");
                // On confirm, the first bound entry with this row's name is deleted from storage
                // and removed from bindBluetooth.
                dialog.setPositiveButtonClickListener((dialogInterface, which) -> {
                    Log.d(TAG, "PositiveButton onClick: ");
                    for (int j = 0; j < BluetoothService.bindBluetooth.size(); j++) {
                        Bluetooth blue = BluetoothService.bindBluetooth.get(j);
                        if (!blue.getName().equals(mData.get(i).getName())) {
                            continue;
                        }
                        blue.delete();
                        BluetoothService.bindBluetooth.remove(j);
                        // The row at selectPosition is the connected device, so deleting it disconnects first.
                        // manualDisconnect is set before disConnect.
                        if (i == selectPosition && !finalIsCard) {
                            bluetoothService.manualDisconnect = true;
                            bluetoothService.disConnect();
                            MainApp.setBleConnected(false);
                        }
                        // Rebuilding after the removal resets selectPosition to 0, which is the
                        // most recent remaining device.
                        showList();
                        try {
                            // The remaining bound list, which may be empty, is synced to the cloud
                            // the same way as after a switch.
                            JSONArray bindHardwares = new JSONArray();
                            for (Bluetooth hardware : BluetoothService.bindBluetooth) {
                                JSONObject hardwareObj = new JSONObject();
                                hardwareObj.put("hd_name", hardware.getName())
                                        .put("last_con_t", hardware.getLastUseTime())
                                        .put("address", hardware.getAddress());
                                bindHardwares.put(hardwareObj);
                            }
                            if (cloudService != null) {
                                JSONObject hardwareInfo = new JSONObject();
                                JSONObject hardwareObj = new JSONObject();
                                hardwareInfo.put("bind_hardwares", bindHardwares);
                                hardwareObj.put("type", 1)
                                        .put("update", hardwareInfo);
                                cloudService.swapData(13, hardwareObj.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        E.onEvent(EventType.device_manage_delete_success);
                        NetCardTool.checkHasCard();
                        // Stops the client's search when BluetoothService.hasDevice is false and
                        // the search state is 1.
                        if (!BluetoothService.hasDevice && MainApp.getBleSearchState() == 1 && blue != null) {
                            bluetoothService.getClient().stopSearch();
                        }
                        BluetoothService.bindBluetooth.isEmpty();
                        break;
                    }
                });
                dialog.setNegativeButtonClickListener((dialogInterface, which) -> Log.d(TAG, "NegativeButton onClick: "));
                dialog.showDialog("确定要删除该设备吗", null, "确定", "取消", 0, 0, true);
                // The delete event is logged when the dialog opens; device_manage_delete_success
                // is logged only after a confirmed removal.
                E.onEvent(EventType.device_manage_delete);
            });
            return root;
        }
    }
}
