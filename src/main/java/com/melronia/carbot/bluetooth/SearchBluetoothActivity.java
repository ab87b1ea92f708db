/*
 * Runs the device-pairing screen. Once the Bluetooth service is connected it starts a BLE scan
 * through the service's client, lists devices whose names match the accepted prefixes and are not
 * yet bound, and connects to the one the user confirms or taps. A "BluetoothConnect" local
 * broadcast reports the result. For one name prefix, success saves the device and leaves at once;
 * for the others, a classic discovery looks for the same device's classic side and bonds it, and a
 * system receiver tracks bond changes. Once bonded, the device is stored with LitePal, the whole
 * bound list is sent to the cloud service, and the screen opens the guide or the main page.
 * searchResult holds the chosen device and is read by the classic search, both Bluetooth receivers
 * and saveToDatabase.
 */
package com.melronia.carbot.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.dao.UserInfo;
import com.melronia.carbot.databinding.ActivitySearchBluetoothBinding;
import com.melronia.carbot.databinding.BluetoothListItemBinding;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.netcard.BindCardDialogFragment;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.TimeCount;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class SearchBluetoothActivity extends BaseActivity {
    private BluetoothAdapter bluetoothAdapter;//查找经典蓝牙
    /**
     * Last classic device that searchReceiver matched to searchResult; bindReceiver does nothing
     * while it is null.
     */
    private BluetoothDevice bluetoothDevice;//查找经典蓝牙
    /**
     * Cleared at the start of each classic search; the 8-second timeout shows the bind error only
     * if this is still empty.
     */
    private final ArrayList<BluetoothDevice> foundDevices = new ArrayList<>();
    private BluetoothItemAdapter mAdapter;
    /**
     * Index of the tapped list row, -1 until a tap; the adapter draws the spinner only on this row
     * and only while isConnecting is true.
     */
    private int clickPosition = -1;
    /**
     * Blocks further list taps while a connect is in flight; cleared by a non-direct success
     * broadcast or by dismissing the connect-error view.
     */
    private boolean isConnecting = false;
    private BindCardDialogFragment bindCardDialogFragment;
    private long enterTime;
    /**
     * The BLE scan result chosen for connecting, set by the confirm button or a list tap; every
     * later name comparison is made against it.
     */
    private SearchResult searchResult;
    /**
     * Matching scan results, cleared when each scan starts; the list adapter is given this same
     * list object.
     */
    private final ArrayList<SearchResult> bluetoothResult = new ArrayList<>();
    /**
     * Pairing countdown of 8000 ms with 1000 ms ticks, matching the 8-second classic discovery
     * timeout.
     */
    private TimeCount timeCount;
    private ActivitySearchBluetoothBinding binding;
    /**
     * Set once a connection is started from this screen, so that leaving through jump or back
     * disconnects it.
     */
    private boolean connectAnother = false;
    /**
     * False when the adapter was found switched off; onBlueServiceConn then shows the no-result
     * state instead of auto-searching.
     */
    private boolean bleEnable = true;

    /**
     * Exit to the main page; a connection opened here is first flagged through manualDisconnect
     * and then disconnected.
     */
    private void jump() {
        if (connectAnother) {
            bluetoothService.manualDisconnect = true;
            bluetoothService.disConnect();
        }
        startActivity(new Intent(this, MainPageActivity.class));
        finish();
    }

    /**
     * Switches from the choose-device panel (network card or line) to the search view.
     */
    private void hideChooseDevice() {
        binding.search.setVisibility(View.VISIBLE);
        binding.activityBindNetCard.getRoot().setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);
        binding = ActivitySearchBluetoothBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.activityBindNetCard.topWrapper.commTextTopTitle.setText(getString(R.string.choose_device));
        // Choosing the network card stops any running BLE scan before showing the bind dialog; the
        // dialog fragment is created once and reused.
        binding.activityBindNetCard.textCarNetCard.setOnClickListener(v -> {
            if (null != bluetoothService && null != bluetoothService.getClient()) {
                bluetoothService.getClient().stopSearch();
            }
            if (null == bindCardDialogFragment) {
                bindCardDialogFragment = new BindCardDialogFragment();
            }
            bindCardDialogFragment.show(getSupportFragmentManager(), "bind");
        });
        // Choosing the line option starts the BLE scan and swaps to the search view.
        binding.activityBindNetCard.textSmartLine.setOnClickListener(v -> {
            searchDevice();
            hideChooseDevice();
        });
        binding.activityBindNetCard.topWrapper.commImgTopBack.setOnClickListener(v -> jump());
        binding.search.setOnClickListener(v -> searchDevice());
        binding.skip.setOnClickListener(v -> jump());

        binding.buy.setPaintFlags(binding.buy.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);//下划线
        binding.buy.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://shop.example/shopv2/mzpage?venderId=00000000");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });
        binding.connectHelp.setOnClickListener(v -> startActivity(new Intent(SearchBluetoothActivity.this, ConnectHelpActivity.class)));
        // The confirm button belongs to the auto-bind mask, which is shown only for the first
        // match of a scan, so index 0 is the device the mask named.
        binding.confirm.setOnClickListener(v -> {
            if (null != bluetoothService) {
                binding.mask.setVisibility(View.GONE);
                searchResult = bluetoothResult.get(0);
                connectAnother = true;
                bluetoothService.connectBluetooth(searchResult.getAddress(), false);
                bluetoothService.getClient().stopSearch();
            }
        });
        binding.cancel.setOnClickListener(v -> binding.mask.setVisibility(View.GONE));
        // Leaves the classic pairing panel: stops discovery, hides the panel and the bind error,
        // and stops the countdown.
        binding.back.setOnClickListener(v -> {
            if (null != bluetoothAdapter) {
                bluetoothAdapter.cancelDiscovery();
            }
            binding.clickBindLayout.setVisibility(View.GONE);
            binding.bindError.setVisibility(View.INVISIBLE);
            timeCount.cancel();
        });
        // A tap starts a connect only when none is pending; notifyDataSetChanged redraws the rows
        // so the tapped one shows its spinner.
        binding.bluetoothList.setOnItemClickListener((parent, view, position, id) -> {
            if (!isConnecting) {
                isConnecting = true;
                clickPosition = position;
                mAdapter.notifyDataSetChanged();
                searchResult = bluetoothResult.get(position);
                connectAnother = true;
                bluetoothService.connectBluetooth(searchResult.getAddress(), false);
            }
        });
        binding.classicHelp.setOnClickListener(v -> startActivity(new Intent(SearchBluetoothActivity.this, ConnectHelpActivity.class)));
        binding.classicSearch.setOnClickListener(v -> {
            binding.bindError.setVisibility(View.INVISIBLE);
            searchClassicBluetooth();
        });
        // Dismissing the connect error clears isConnecting, which removes the row spinner and lets
        // the list accept taps again.
        binding.textSure.setOnClickListener(v -> {
            isConnecting = false;
            mAdapter.notifyDataSetChanged();
            binding.connectError.setVisibility(View.GONE);
        });
        // 如果蓝牙没打开 就打开蓝牙
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A switched-off adapter is asked to enable itself; SecurityException is caught so a
        // missing Bluetooth permission only logs.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bleEnable = false;
            try {
                bluetoothAdapter.enable();
            } catch (SecurityException e) {
                Log.d(TAG, "enableBluetooth exception: " + e);
            }
            E.onEvent(EventType.ble_close);
        }
        // bindReceiver is registered with the system for bond changes, and the local receiver
        // takes the connect result and network-card actions; onDestroy unregisters both.
        registerReceiver(bindReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        IntentFilter filter = new IntentFilter();
        filter.addAction("BluetoothConnect");
        filter.addAction("bind_car_net_card");
        localBroadcastManager.registerReceiver(bluetoothBroadcastReceiver, filter);
        timeCount = new TimeCount(8000, 1000);
        timeCount.setTimeCountListener(new TimeCount.TimeCountListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are rounded to whole seconds, e.g. 7600 ms gives 7.6 and
                // shows 8.
                binding.textView10.setText("等待配对中（" + Math.round(millisUntilFinished / 1000f) + "秒)");
            }

            @Override
            public void onFinish() {
                binding.textView10.setText("等待配对中");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the BLE scan and classic discovery so neither outlives the screen, then
        // unregisters the two receivers added in onCreate.
        timeCount.cancel();
        if (null != bluetoothService) {
            bluetoothService.getClient().stopSearch();
        }
        if (null != bluetoothAdapter) {
            bluetoothAdapter.cancelDiscovery();
        }
        unregisterReceiver(bindReceiver);
        localBroadcastManager.unregisterReceiver(bluetoothBroadcastReceiver);
    }

    /**
     * True only when the network-card dialog exists and reports that its success view is shown.
     */
    public boolean bindDialogShowSuccess() {
        return null != bindCardDialogFragment && bindCardDialogFragment.isShowSuccessView();
    }

    /**
     * When the adapter is off, this requests enabling, shows the no-result state with the search
     * button enabled, and returns without scanning, so the user must tap search again.
     */
    private void searchDevice() {
        if (null != bluetoothAdapter && !bluetoothAdapter.isEnabled()) {
            bleEnable = false;
            try {
                bluetoothAdapter.enable();
            } catch (SecurityException e) {
                Log.d(TAG, "enableBluetooth exception: " + e);
            }
            binding.noResultLayout.setVisibility(View.VISIBLE);
            binding.searchStatus.setVisibility(View.INVISIBLE);
            binding.search.setEnabled(true);
            binding.loading.setVisibility(View.INVISIBLE);
            E.onEvent(EventType.ble_close);
            return;
        }
        // BLE-only request built with a 5000 ms duration and a count of 2 as the library builder's
        // arguments.
        SearchRequest request = new SearchRequest.Builder()
                //搜索低功耗蓝牙设备
                .searchBluetoothLeDevice(5000, 2).build();
        bluetoothService.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                Log.d(TAG, "onSearchStarted: ");
                // Scan-start UI: animated spinner, status text, and the search button disabled
                // until the scan stops or is cancelled.
                Glide.with(SearchBluetoothActivity.this).load(R.drawable.gray_loading).into(binding.loading);
                binding.loading.setVisibility(View.VISIBLE);
                binding.searchStatus.setText("正在搜索蓝牙");
                binding.searchStatus.setVisibility(View.VISIBLE);
                binding.search.setEnabled(false);
                //if bluetoothResult is not null,onDeviceFound will reuse local bluetoothResult,so must set it empty here
                binding.bluetoothList.setVisibility(View.GONE);
                binding.noResultLayout.setVisibility(View.GONE);
                bluetoothResult.clear();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    for (String permission : permissions) {
                        // The first missing location permission ends the scan, and the rest are
                        // not checked. The system dialog (request code 103) asks for them; a
                        // denial shows the app's tip dialog.
                        if (ActivityCompat.checkSelfPermission(SearchBluetoothActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            E.onEvent(EventType.request_permission_location);
                            ActivityCompat.requestPermissions(SearchBluetoothActivity.this, permissions, 103);
                            bluetoothService.getClient().stopSearch();
                            binding.noResultLayout.setVisibility(View.VISIBLE);
                            binding.searchStatus.setVisibility(View.INVISIBLE);
                            binding.search.setEnabled(true);
                            binding.loading.setVisibility(View.INVISIBLE);
                            return;
                        }
                    }
                }
                //检测定位服务是否开启
                if (!CommUtil.isLocServiceEnable(SearchBluetoothActivity.this)) {
                    MainApp.getCurrentActivity().showNavTipDialog();
                    bluetoothService.getClient().stopSearch();
                    binding.noResultLayout.setVisibility(View.VISIBLE);
                    binding.searchStatus.setVisibility(View.INVISIBLE);
                    binding.search.setEnabled(true);
                    binding.loading.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Results with no name, or with the literal name "NULL", are ignored.
                if (!TextUtils.isEmpty(device.getName()) && !device.getName().equals("NULL")) {
                    Log.d(TAG, "onDeviceFounded: " + device.getName());
                    // Case-insensitive prefix check against the two accepted device name prefixes.
                    if (device.getName().toLowerCase().startsWith("carbot")
                            || device.getName().toLowerCase().startsWith("xiaoming")) {
                        // A device whose exact name is already in the service's bound list is
                        // skipped, so only new devices are offered.
                        for (Bluetooth bind : BluetoothService.bindBluetooth) {
                            if (bind.getName().equals(device.getName())) {
                                return;
                            }
                        }
                        // The first match of a scan opens the auto-bind mask, unless the
                        // network-card dialog is showing; later matches only extend the list.
                        if (bluetoothResult.isEmpty()) {
                            if (null == bindCardDialogFragment || !bindCardDialogFragment.isShowing()) {
                                //show bind device page
                                Log.d(TAG, "show: bind");
                                binding.deviceName.setText(device.getName());
                                // A narrower prefix test picks the product label, ring image and
                                // background shown in the mask.
                                boolean isChargingLine = device.getName().toLowerCase().startsWith("carbotl")
                                        || device.getName().toLowerCase().startsWith("xiaoming");
                                binding.bindType.setText(isChargingLine ? "车小明智能车载充电线" : "车小明智能车载支架");
                                binding.bindCircle.setImageResource(isChargingLine ? R.drawable.bind_circle_line
                                        : R.drawable.bind_circle_zhijia);
                                binding.autoBindLayout.setBackgroundResource(isChargingLine ? R.drawable.bind_bg_line
                                        : R.drawable.bind_bg_zhijia);
                                binding.mask.setVisibility(View.VISIBLE);
                                hideChooseDevice();
                            }
                        }
                        // contains relies on SearchResult equality, so a device reported again
                        // during the scan does not add a second row; the adapter is rebuilt on
                        // each add.
                        if (!bluetoothResult.contains(device)) {
                            bluetoothResult.add(device);
                            mAdapter = new BluetoothItemAdapter(bluetoothResult, SearchBluetoothActivity.this);
                            binding.bluetoothList.setAdapter(mAdapter);
                            showList();
                        }
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                Log.d(TAG, "onSearchStopped: ");
                // With no matches, the no-result layout replaces the status text; otherwise the
                // list is rebuilt and MainApp's BLE-searching allowance is switched off.
                if (bluetoothResult.isEmpty()) {
                    binding.noResultLayout.setVisibility(View.VISIBLE);
                    binding.searchStatus.setVisibility(View.INVISIBLE);
                } else {
                    MainApp.setAllowBleSearching(false);
                    mAdapter = new BluetoothItemAdapter(bluetoothResult, SearchBluetoothActivity.this);
                    binding.bluetoothList.setAdapter(mAdapter);
                    showList();
                }
                binding.search.setEnabled(true);
                binding.loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSearchCanceled() {
                Log.d(TAG, "onSearchCanceled: ");
                binding.search.setEnabled(true);
                binding.loading.setVisibility(View.INVISIBLE);
                binding.searchStatus.setText("请选择您的设备");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timestamp taken on every resume.
        enterTime = System.currentTimeMillis();
    }

    /**
     * Shows the result list and swaps the status line to the choose-device prompt.
     */
    private void showList() {
        binding.bluetoothList.setVisibility(View.VISIBLE);
        binding.searchStatus.setText("请选择您的设备");
        binding.searchStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the outer clickPosition and isConnecting, so calling notifyDataSetChanged after
     * changing them redraws the spinner state.
     */
    class BluetoothItemAdapter extends BaseAdapter {
        private ArrayList<SearchResult> mData;
        private Context mContext;

        public BluetoothItemAdapter(ArrayList<SearchResult> mData, Context mContext) {
            this.mData = mData;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BluetoothListItemBinding itemBinding = BluetoothListItemBinding.inflate(LayoutInflater.from(mContext), parent, false);
            LinearLayout layout = itemBinding.getRoot();
            itemBinding.name.setText(mData.get(position).getName());
            if (position == clickPosition && isConnecting) {
                itemBinding.connecting.setVisibility(View.VISIBLE);
                itemBinding.loading.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(R.drawable.gray_loading).into(itemBinding.loading);
            }
            return layout;
        }
    }

    /**
     * Classic pairing for searchResult: first checks the already bonded devices, then runs an
     * 8-second discovery restarted once at 5 seconds, with searchReceiver registered here and
     * unregistered by the timeout.
     */
    private void searchClassicBluetooth() {
        Log.d(TAG, "searchClassicBluetooth: ");
        registerReceiver(searchReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));//注册广播
        foundDevices.clear();
        if (null != bluetoothAdapter) {
            bluetoothAdapter.cancelDiscovery();
            //check if we have bounded,if we have,than do not need to bound
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice device : bondedDevices) {
                if (device.getName() != null && searchResult.getName() != null
                        && (device.getName().equals(searchResult.getName())
                        || (device.getName().toLowerCase().startsWith("carbot2_")
                        && searchResult.getName().toLowerCase().startsWith("xiaoming2_")
                        && device.getName().substring(8).equals(searchResult.getName().substring(10))))) {
                    hasBounded();
                    return;
                }
            }
            // Not bonded yet, so the pairing panel is shown; its visibility later tells both
            // receivers that the user is waiting to pair.
            binding.clickBindLayout.setVisibility(View.VISIBLE);
            // For names with the 10-character BLE prefix, the tip shows the classic prefix plus
            // the same suffix, which is the name the pairing request will carry.
            if (searchResult.getName() == null || !searchResult.getName().toLowerCase().startsWith("xiaoming2_")) {
                binding.bindTipText.setText("将弹出蓝牙名称为" + searchResult.getName() + "的配对申请");
            } else {
                binding.bindTipText.setText("将弹出蓝牙名称为Carbot2_" + searchResult.getName().substring(10) + "的配对申请");
            }
            binding.loading1.setVisibility(View.VISIBLE);
            Glide.with(SearchBluetoothActivity.this).load(R.drawable.gray_loading).into(binding.loading1);
            bluetoothAdapter.startDiscovery();
            timeCount.start();
            //restart discovery after 5s
            baseHandler.postDelayed(() -> {
                bluetoothAdapter.cancelDiscovery();
                bluetoothAdapter.startDiscovery();
            }, 5000);
            // At 8 seconds discovery stops; if nothing matched, the bind error replaces the
            // spinner and the countdown resets. The catch covers the receiver not being registered
            // when unregistering.
            baseHandler.postDelayed(() -> {
                Log.d(TAG, "getBindBluetooth: 2");
                bluetoothAdapter.cancelDiscovery();
                if (foundDevices.isEmpty()) {
                    binding.bindError.setVisibility(View.VISIBLE);
                    binding.loading1.setVisibility(View.INVISIBLE);
                    timeCount.cancel();
                    binding.textView10.setText("等待配对中");
                }
                try {
                    unregisterReceiver(searchReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }, 8000);
        }
    }

    /**
     * Path taken once bonding is confirmed: persist, close the mask, then navigate away.
     */
    private void hasBounded() {
        Log.d(TAG, "hasBounded: ");
        saveToDatabase();
        binding.mask.setVisibility(View.GONE);
        autoRunTest();
    }

    /**
     * Updates the bound entry whose name equals searchResult's, or creates one, with a last-use
     * time in epoch seconds, saves it with LitePal, then sends the full bound list to the cloud
     * service.
     */
    private void saveToDatabase() {
        Bluetooth tempDevice = null;
        // Matching is by exact name only, so a renamed device creates a second entry.
        for (Bluetooth data : BluetoothService.bindBluetooth) {
            if (data.getName().equals(searchResult.getName())) {
                tempDevice = data;
                tempDevice.setLastUseTime((int) (System.currentTimeMillis() / 1000));
                break;
            }
        }
        //if null than add it.
        if (null == tempDevice) {
            tempDevice = new Bluetooth();
            tempDevice.setName(searchResult.getName());
            tempDevice.setAddress(searchResult.getAddress());
            tempDevice.setLastUseTime((int) (System.currentTimeMillis() / 1000));
            BluetoothService.bindBluetooth.add(tempDevice);
        }
        tempDevice.save();
        //save to cloud, tell cloud
        try {
            JSONArray bindHardwares = new JSONArray();
            // Every bound device is sent, not only the new one, so the cloud receives the complete
            // list each time.
            for (Bluetooth data : BluetoothService.bindBluetooth) {
                JSONObject obj = new JSONObject();
                obj.put("hd_name", data.getName())
                        .put("last_con_t", data.getLastUseTime())
                        .put("address", data.getAddress());
                bindHardwares.put(obj);
            }
            //cloud
            if (null != cloudService) {
                JSONObject update = new JSONObject();
                JSONObject param = new JSONObject();
                update.put("bind_hardwares", bindHardwares);
                // Payload shape:
                // {"type":1,"update":{"bind_hardwares":[{"hd_name":...,"last_con_t":...,"address":...}]}},
                // passed to swapData with code 13; nothing is sent when cloudService is null.
                param.put("type", 1).put("update", update);
                cloudService.swapData(13, param.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void autoRunTest() {
        // Shows the success toast, opens the guide if it has not been finished (recording the
        // entry time) or the main page, closes the service's classic connection, then finishes
        // this screen.
        ToastUtils.showImageToast(this, "设备绑定成功", true, R.drawable.check_mask);
        Log.d(TAG, "autoRunTest: ");
        if (!Global.finishGuide) {
            startActivity(new Intent(this, Guide1Activity.class));
            E.onEvent(EventType.guide_enter);
            Global.enterGuideTime = System.currentTimeMillis();
        } else {
            startActivity(new Intent(SearchBluetoothActivity.this, MainPageActivity.class));
        }
        if (null != bluetoothService) {
            bluetoothService.closeClassicBle();
        }
        SearchBluetoothActivity.this.finish();
    }

    /**
     * Handles each discovery result: a match needs both names, a classic or dual device type, and
     * the same name rule as the bonded check; non-matches are ignored.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(TAG, "onReceive: " + device.getName() + " " + device.getAddress() + " " + device.getType());
                if (device.getName() != null && searchResult.getName() != null
                        && (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
                        || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)
                        && (device.getName().equals(searchResult.getName())
                        || (device.getName().toLowerCase().startsWith("carbot2_")
                        && searchResult.getName().toLowerCase().startsWith("xiaoming2_")
                        && device.getName().substring(8).equals(searchResult.getName().substring(10))))) {
                    // Stops discovery on the first match and adds it to foundDevices, which keeps
                    // the 8-second timeout from showing the bind error.
                    bluetoothAdapter.cancelDiscovery();
                    bluetoothDevice = device;
                    foundDevices.add(device);
                    // A bonded match completes at once; an unbonded one is bonded only while the
                    // pairing panel is visible, and when createBond returns false the system
                    // Bluetooth settings open. Other bond states are left for bindReceiver.
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        hasBounded();
                    } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        // if user clicked before ,then try to bond
                        if (binding.clickBindLayout.getVisibility() == View.VISIBLE) {
                            if (!bluetoothDevice.createBond()) {
                                startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Reacts to every bond-state broadcast, but reads the state from the stored bluetoothDevice
     * rather than the intent, so it acts only after searchReceiver has matched a device.
     */
    private final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            if (bluetoothDevice != null && !TextUtils.isEmpty(bluetoothDevice.getName()) && searchResult.getName() != null) {
                Log.d(TAG, "onReceive: " + bluetoothDevice.getBondState());
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                        if (bluetoothDevice.getName().equals(searchResult.getName())
                                || (bluetoothDevice.getName().toLowerCase().startsWith("carbot2_")
                                && searchResult.getName().toLowerCase().startsWith("xiaoming2_")
                                && bluetoothDevice.getName().substring(8).equals(searchResult.getName().substring(10)))) {
                            // Bonded finishes the flow; a bond that fell back to none is retried
                            // while the panel is visible; the bonding state is ignored.
                            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                hasBounded();
                            } else if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                                if (binding.clickBindLayout.getVisibility() == View.VISIBLE) {
                                    if (!bluetoothDevice.createBond()) {
                                        startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "onReceive: not equal");
                        }
                    }
                }
            }
        }
    };
    /**
     * Callback from NetCardTool.parse: always dismisses the dialog's loading state, and on success
     * shows the success view only if the fragment is attached and the activity is still alive.
     */
    private final NetCardTool.BindListener bindListener = new NetCardTool.BindListener() {
        @Override
        public void bindResult(boolean success) {
            if (null != bindCardDialogFragment) {
                bindCardDialogFragment.dismissLoading();
            }
            if (success) {
                if (null != bindCardDialogFragment && bindCardDialogFragment.isAdded() && !isFinishing() && !isDestroyed()) {
                    bindCardDialogFragment.showSuccess();
                }
                // Posts the activation event on the bus, then records the card number from the
                // dialog's arguments with an epoch-seconds time.
                LiveEventBus.get("LD_KEY_CAR_NET_CARD_ACTIVATE").post("connected");
                String cardNumber = null;
                if (null != bindCardDialogFragment && null != bindCardDialogFragment.getArguments()) {
                    cardNumber = bindCardDialogFragment.getArguments().getString("number1");
                    NetCardTool.addDevices(cardNumber, (int) (System.currentTimeMillis() / 1000));
                    UserInfo personalInfo = LitePal.findFirst(UserInfo.class);
                    Log.d(TAG, personalInfo.toString());
                }
            }
        }
    };
    /**
     * Receives the BLE connect result and the network-card data from local broadcasts.
     */
    private final BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "action:" + action);
            assert action != null;
            switch (action) {
                case "BluetoothConnect":
                    // Without a chosen device there is nothing to report, so connect results are
                    // dropped.
                    if (searchResult == null) {
                        return;
                    }
                    if (intent.hasExtra("success")) {
                        Log.d(TAG, "onReceive: success");
                        // Devices with this prefix need no classic pairing: a successful BLE
                        // connect saves the device and leaves straight to the guide or main page.
                        if (searchResult.getName().toLowerCase().startsWith("carbotp1")) {
                            ToastUtils.showImageToast(SearchBluetoothActivity.this, "设备绑定成功", false, R.drawable.check_mask);
                            saveToDatabase();
                            if (!Global.finishGuide) {
                                startActivity(new Intent(SearchBluetoothActivity.this, Guide1Activity.class));
                                E.onEvent(EventType.guide_enter);
                                Global.enterGuideTime = System.currentTimeMillis();
                            } else {
                                startActivity(new Intent(SearchBluetoothActivity.this, MainPageActivity.class));
                            }
                            SearchBluetoothActivity.this.finish();
                        } else {
                            //other devices are paired over classic bluetooth
                            searchClassicBluetooth();
                            isConnecting = false;
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (intent.hasExtra("error")) {
                        binding.connectError.setVisibility(View.VISIBLE);
                        Log.d(TAG, "onReceive: error");
                    }
                    break;
                case "bind_car_net_card": {
                    // The card data string is handed to NetCardTool.parse, which reports back
                    // through bindListener.
                    String db = intent.getStringExtra("card_db");
                    Log.d(TAG, db);
                    NetCardTool.parse(SearchBluetoothActivity.this, db, bindListener);
                    break;
                }
            }
        }
    };

    @Override
    protected void onBlueServiceConn() {
        // Runs the first search automatically by clicking the search button; if the adapter was
        // off at create, only the idle no-result state is shown.
        if (bleEnable) {
            binding.search.performClick();
        } else {
            binding.noResultLayout.setVisibility(View.VISIBLE);
            binding.searchStatus.setVisibility(View.INVISIBLE);
            binding.search.setEnabled(true);
            binding.loading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View getCurrentShowingDialogView() {
        // Returns the network-card dialog's view only while that dialog is showing, otherwise
        // null.
        if (null != bindCardDialogFragment && bindCardDialogFragment.isShowing()) {
            return bindCardDialogFragment.getView();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // With the pairing panel open, back only closes it through the back button; otherwise a
        // connection opened here is disconnected before the default back handling.
        if (binding.clickBindLayout.getVisibility() == View.VISIBLE) {
            binding.back.performClick();
        } else {
            if (connectAnother) {
                bluetoothService.manualDisconnect = true;
                bluetoothService.disConnect();
            }
            super.onBackPressed();
        }
    }

    @Override
    public boolean isPop() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        if (null != bluetoothService && null != bluetoothService.getClient()) {
            bluetoothService.getClient().stopSearch();
        }
        if (null != bluetoothAdapter && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    @Override
    public void onForward() {

    }
}
