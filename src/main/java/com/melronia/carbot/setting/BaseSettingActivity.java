/*
 * Settings screen that edits audio, speech, wake, skin and relay-server options, storing most of
 * them at once in shared preferences, a disk cache or the user profile. onCreate loads the saved
 * values into the controls through initView before it attaches most listeners. Later edits come in
 * through the shared seek bar, check and focus callbacks, and through inline listeners. Profile
 * changes are also sent to cloudService when it is bound. The mapping-server flag is only acted on
 * in onDestroy, which logs out and resets the relay session if that flag was set and a connection
 * is open.
 */
package com.melronia.carbot.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.databinding.ActivitySettingOptionBinding;
import com.melronia.carbot.helper.ConfigHelper;
import com.melronia.carbot.service.RdpService;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.SharedPreferencesManager;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.wake.VoiceWakeManager;
import com.melronia.carbot.util.wake.VoiceWakeUp;
import com.melronia.carbot.util.wake.XfWakeUp;
import com.melronia.carbot.wechat.socket.RdpClient;
import com.melronia.carbot.wechat.socket.RdpMessageHelper;
import com.melronia.carbot.wechat.util.RdpSocketUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

public class BaseSettingActivity extends SettingAct implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
    /**
     * Editor on the "CarBot" preferences, kept for the whole screen so that each write can call
     * apply() without opening a new editor.
     */
    private SharedPreferences.Editor edt;
    private SharedPreferences sp;
    private ActivitySettingOptionBinding binding;
    private SharedPreferencesManager spfm;
    /**
     * Set by any change to the mapping IP, port or custom-setting switch; onDestroy reads it to
     * decide whether the live relay session must be torn down.
     */
    private boolean isChangeMappingServer = false;
    /**
     * Also decides whether onDestroy flushes the mapping IP and port fields to the cache.
     */
    private boolean isUseCustomRdpSetting = false;//是否更改rdp设置
    /**
     * Also decides whether onDestroy flushes the RDP IP, name and password fields to the cache.
     */
    private boolean isUseRdp = false;// 是否使用rdp通信
    /**
     * Raised by taps on the debug layout; nothing in this class reads it.
     */
    private int clickNum = 0;
    /**
     * Raised by taps on textView39; nothing in this class reads it.
     */
    private int clickVoiceNum = 0;

    /**
     * 调用媒体通道
     */
    void useMediaChannel() {
        // The channel cannot be switched while audioService reports an active call; a null service
        // counts as no call.
        if (audioService != null && audioService.hasCall) {
            ToastUtils.showLong("当前正在通话中，暂时无法更改");
        } else {
            setAudioChannel(0);
        }
    }

    /**
     * 调用通话通道
     */
    void useCallChannel() {
        if (audioService != null && audioService.hasCall) {
            ToastUtils.showLong("当前正在通话中，暂时无法更改");
        } else {
            setAudioChannel(1);
        }
    }

    /**
     * 更改当前的RDP转发设置
     */
    void useRdp(CompoundButton buttonView, boolean isChecked) {
        // The flag is persisted before the panel is shown, so the choice survives even if the
        // fields stay empty.
        spfm.write("isUseRdp", isChecked, this);
        binding.linEdit1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Fields are filled from the disk cache only when the panel opens; on close they keep
        // their text, and onDestroy no longer flushes them.
        if (isChecked) {
            String rdpCustomIp = CacheDiskUtils.getInstance().getString("rdp_custom_ip");
            String rdpName = CacheDiskUtils.getInstance().getString("rdp_name");
            String rdpPassword = CacheDiskUtils.getInstance().getString("rdp_password");
            binding.editRdpIp.setText(rdpCustomIp);
            binding.editRdpName.setText(rdpName);
            binding.editRdpPassword.setText(rdpPassword);
        }
        isUseRdp = isChecked;
    }

    /**
     * 更改当前的配置
     */
    void changeCustomSetting(CompoundButton buttonView, boolean isChecked) {
        spfm.write("isUseCustomRdpSetting", isChecked, this);
        binding.linEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
            String customIp = CacheDiskUtils.getInstance().getString("mapping_ip");
            String customPort = CacheDiskUtils.getInstance().getString("mapping_port");
            binding.editIp.setText(customIp);
            binding.editPort.setText(customPort);
        }
        isUseCustomRdpSetting = isChecked;
        // Any toggle, on or off, marks the mapping server as changed, so leaving the screen resets
        // an open relay session.
        isChangeMappingServer = true;
    }

    /**
     * 保存mapping IP
     */
    void saveIp(EditText editText, boolean hasFocus) {
        // Saving happens only when focus leaves the field. An empty field is not written, so
        // clearing it leaves the previously cached IP in place.
        if (!hasFocus) {
            String s = editText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                CacheDiskUtils.getInstance().put("mapping_ip", s);
            }
        }
        // This is set on both focus gain and focus loss, so just entering the field is enough to
        // trigger the relay reset in onDestroy.
        isChangeMappingServer = true;
    }

    /**
     * 保存mapping port
     */
    void savePort(EditText editText, boolean hasFocus) {
        if (!hasFocus) {
            String port = editText.getText().toString();
            // A parse failure leaves 0, and 0 is never stored, so "abc", "" and "0" all keep the
            // old port. Input "080" parses to 80 and is stored as "80".
            int portNumber = 0;
            try {
                portNumber = Integer.parseInt(port);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (portNumber != 0) {
                CacheDiskUtils.getInstance().put("mapping_port", "" + portNumber);
            }
        }
        isChangeMappingServer = true;
    }

    /**
     * 保存rdp ip
     */
    void saveRdpIp(EditText editText, boolean hasFocus) {
        // Like saveIp, this writes only when focus leaves the field and the text is not empty. It
        // does not set the mapping-server flag, so RDP edits never cause a relay reset.
        if (!hasFocus) {
            String s = editText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                CacheDiskUtils.getInstance().put("rdp_custom_ip", s);
            }
        }
    }

    /**
     * 保存rdp 昵称
     */
    void saveRdpName(EditText editText, boolean hasFocus) {
        if (!hasFocus) {
            String s = editText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                CacheDiskUtils.getInstance().put("rdp_name", s);
            }
        }
    }

    /**
     * 保存rdp 密码
     */
    void saveRdpPassword(EditText editText, boolean hasFocus) {
        if (!hasFocus) {
            String s = editText.getText().toString();
            if (!TextUtils.isEmpty(s)) {
                CacheDiskUtils.getInstance().put("rdp_password", s);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each field is registered with this listener in initView. The id picks which save routine
        // runs, and each routine ignores focus gain itself.
        switch (view.getId()) {
            case R.id.edit_ip:
                saveIp(binding.editIp, hasFocus);
                break;
            case R.id.edit_port:
                savePort(binding.editPort, hasFocus);
                break;
            case R.id.edit_rdp_ip:
                saveRdpIp(binding.editRdpIp, hasFocus);
                break;
            case R.id.edit_rdp_name:
                saveRdpName(binding.editRdpName, hasFocus);
                break;
            case R.id.edit_rdp_password:
                saveRdpPassword(binding.editRdpPassword, hasFocus);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global flag that stays true until onDestroy clears it.
        MainApp.inSetting = true;
        binding = ActivitySettingOptionBinding.inflate(getLayoutInflater());
        // The binding must exist before initView and the receiver use it.
        setContentView(binding.getRoot());
        // sp has to be opened before initView, which reads use_dev_server and not_reconnect_rdp
        // from it.
        sp = getSharedPreferences("CarBot", Context.MODE_PRIVATE);
        edt = sp.edit();
        setTitle("基本设置");
        spfm = SharedPreferencesManager.getInstance();
        initView();
        // The receiver is registered only after the views exist, because it writes to the
        // updateAudio button.
        localBroadcastManager.registerReceiver(updateBroadcastReceiver, new IntentFilter("update_audio"));
    }

    private final BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are checked in order and the first match wins. "start_update" and
            // "request_update" only change the label and leave the button disabled, while every
            // terminal result turns it back on for another try.
            if (intent.hasExtra("update_success")) {
                binding.updateAudio.setText("更新成功");
                binding.updateAudio.setEnabled(true);
            } else if (intent.hasExtra("update_fail")) {
                binding.updateAudio.setText("更新失败");
                binding.updateAudio.setEnabled(true);
            } else if (intent.hasExtra("start_update")) {
                binding.updateAudio.setText("开始更新");
            } else if (intent.hasExtra("request_error")) {
                binding.updateAudio.setText("请求失败");
                binding.updateAudio.setEnabled(true);
            } else if (intent.hasExtra("request_update")) {
                binding.updateAudio.setText("请求更新");
            } else if (intent.hasExtra("down_error")) {
                binding.updateAudio.setText("获取音频失败");
                binding.updateAudio.setEnabled(true);
            }
        }
    };

    /**
     * 设置当前音频通道
     */
    private void setAudioChannel(int channel) {
        // Channel 0 is media and anything else is call. Call mode switches the AudioManager only
        // while a BLE headset is connected; otherwise just the selection and the saved value
        // change.
        if (channel == 0) {
            binding.mediaChannel.setSelected(true);
            binding.callChannel.setSelected(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            binding.callChannel.setSelected(true);
            binding.mediaChannel.setSelected(false);
            if (MainApp.isBleHeadSetConnected) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        }
        // The profile is saved locally first, then the change goes to cloudService as
        // {"type":1,"update":{"audio_channel":channel}}. The cloud step is skipped when the
        // service is not bound.
        MainApp.getUserInfo().setAudioChannel(channel);
        MainApp.getUserInfo().save();
        if (cloudService != null) {
            try {
                JSONObject jsonUpdate = new JSONObject();
                JSONObject jsonData = new JSONObject();
                jsonUpdate.put("audio_channel", MainApp.getUserInfo().getAudioChannel());
                jsonData.put("type", 1).put("update", jsonUpdate);
                cloudService.swapData(13, jsonData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.inSetting = false;
        RdpSocketUtil rdpSocketUtil = RdpSocketUtil.getRdpSocketUtil();
        // Teardown runs only when a mapping setting was touched and an RDP client is currently
        // connected. Otherwise the new address simply applies to the next connection.
        if (isChangeMappingServer && rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect()) {
            File cacheFile = new File(getCacheDir().getAbsolutePath() + "/msg_cache");
            if (cacheFile.exists()) {
                FileUtil.deleteDirectory(cacheFile);
            }
            // Resetting RDPUpdateTime to 0 in the per-user preferences, along with deleting
            // msg_cache, makes the next session start without cached messages.
            MainApp.getContext().getSharedPreferences(String.valueOf(Config.userid),
                    Context.MODE_PRIVATE).edit().putLong("RDPUpdateTime", 0).apply();
            // The logout flags are raised before logoutWx, freeRdp and logOffRdp run.
            RdpService.isLogoutRdp = true;
            Global.isLogoutWx = true;
            rdpSocketUtil.logoutWx();
            RdpSocketUtil.freeRdp(rdpSocketUtil.getRdpClient() != null && rdpSocketUtil.getRdpClient().isConnect());
            rdpSocketUtil.logOffRdp(1);
            rdpSocketUtil.setLast_page(null);
            rdpSocketUtil.setLastContactList(null);
            rdpSocketUtil.close();
            // The WeChat login state, user and sender id are cleared and the message sender is
            // stopped, so nothing keeps using the closed session.
            MainApp.getWechatManager().getLoginHelper().setMlogged(false);
            MainApp.getWechatManager().getBaseInfo().setUser(null);
            MainApp.getWechatManager().getLoginHelper().setSenderId(null);
            MainApp.getWechatMessageSender().stop();
        }
        // The field that still has focus when the screen closes never gets a focus-loss event.
        // This flush saves it, under the same empty and zero rules as the focus handlers.
        if (isUseCustomRdpSetting) {
            saveIp(binding.editIp, false);
            savePort(binding.editPort, false);
        }
        if (isUseRdp) {
            saveRdpIp(binding.editRdpIp, false);
            saveRdpName(binding.editRdpName, false);
            saveRdpPassword(binding.editRdpPassword, false);
        }
        // This unregisters the receiver that onCreate registered.
        localBroadcastManager.unregisterReceiver(updateBroadcastReceiver);
    }

    private void initView() {
        // The volume is stored as a fraction, so 0.8 shows as progress 80 on this bar.
        binding.seekBar2.setProgress((int) (Global.iatVolume * 100));

        binding.seekBar3.setMax(15);
        // The speech-speed bar runs from 0 to 15 and maps one to one onto Global.speakSpeed.
        binding.seekBar3.setProgress(Global.speakSpeed);
        binding.seekBar2.setOnSeekBarChangeListener(this);
        binding.seekBar3.setOnSeekBarChangeListener(this);

        // Most checked states are set before their listeners are attached, so restoring them does
        // not fire onCheckedChanged and write back or send cloud updates.
        binding.autoPowerSwitch.setChecked(MainApp.isOpenPowerSavingMode);

        if (MainApp.getUserInfo().getAudioChannel() == 1) {
            binding.callChannel.setSelected(true);
            binding.mediaChannel.setSelected(false);
        } else {
            binding.callChannel.setSelected(false);
            binding.mediaChannel.setSelected(true);
        }

        binding.enableButton.setChecked(MainApp.getUserInfo().isButton_control());

        binding.useDevServer.setChecked(sp.getBoolean("use_dev_server", false));
        // The flags are read from SharedPreferencesManager, not from sp, and the same values drive
        // both the fields and the checkboxes.
        isUseCustomRdpSetting = spfm.getBoolean(this, "isUseCustomRdpSetting", false);
        isUseRdp = spfm.getBoolean(this, "isUseRdp", false);
        binding.cbRdpUseCustomSetting.setChecked(isUseCustomRdpSetting);
        binding.cbUseRdp.setChecked(isUseRdp);
        binding.autoPowerSwitch.setOnCheckedChangeListener(this);
        binding.enableButton.setOnCheckedChangeListener(this);
        binding.useDevServer.setOnCheckedChangeListener(this);
        binding.cbRdpUseCustomSetting.setOnCheckedChangeListener(this);
        binding.cbUseRdp.setOnCheckedChangeListener(this);
        binding.notReconnectRdp.setOnCheckedChangeListener(this);
        binding.lightSet.setOnClickListener(v -> {
            // The light command is sent only when bluetoothService is bound and the number field
            // is not empty.
            if (bluetoothService != null && !TextUtils.isEmpty(binding.lightNumber.getText().toString())) {
                bluetoothService.sendLightCmd(Integer.parseInt(binding.lightNumber.getText().toString()));
            }
        });

        binding.debugLayout.setOnClickListener(view -> clickNum++);

        binding.editIp.setOnFocusChangeListener(this);
        binding.editPort.setOnFocusChangeListener(this);
        binding.editRdpIp.setOnFocusChangeListener(this);
        binding.editRdpName.setOnFocusChangeListener(this);
        binding.editRdpPassword.setOnFocusChangeListener(this);

        // This listener was attached earlier, so restoring the saved state goes through
        // onCheckedChanged and writes the same value back.
        binding.notReconnectRdp.setChecked(sp.getBoolean("not_reconnect_rdp", false));
        binding.mediaChannel.setOnClickListener(v -> useMediaChannel());
        binding.callChannel.setOnClickListener(v -> useCallChannel());
        binding.updateAudio.setOnClickListener(v -> {
            // The button stays disabled until the receiver gets a terminal result. Nothing happens
            // if bluetoothService is not bound.
            if (bluetoothService != null) {
                bluetoothService.getAudio("https://audio.example/c/app/tts.wav");
                binding.updateAudio.setEnabled(false);
            }
        });
        binding.textView39.setOnClickListener(v -> clickVoiceNum++);

        // Only one of the day and system skin options is shown, depending on whether system skin
        // mode is supported.
        if (Config.is_support_skin_mode_system) {
            binding.radioSkinDay.setVisibility(View.GONE);
        } else {
            binding.radioSkinSystem.setVisibility(View.GONE);
        }

        // The saved mode id is mapped to its radio button before the listener is attached, so
        // restoring it does not save again or re-apply the theme.
        Config.current_skin_mode = Config.SkinMode.getSkinModeById(ConfigHelper.getSkinMode());
        int id = Config.current_skin_mode.getResId();
        binding.radioGroupSkin.check(id);
        binding.radioGroupSkin.setOnCheckedChangeListener((group, checkedId) -> {
            Config.current_skin_mode = Config.SkinMode.getSkinModeByResId(checkedId);
            ConfigHelper.saveSkinMode(Config.current_skin_mode.getId());
            // The theme is rebuilt right after the new mode is saved, and the status bar colour is
            // then refreshed to match.
            MainApp.initTheme();
            updateStatusBarColor();
        });

        binding.enableVoiceWake.setChecked(MainApp.getUserInfo().isVoice_wake_control());
        binding.enableVoiceWake.setOnCheckedChangeListener(this);

        binding.enableGestureWake.setChecked(MainApp.getUserInfo().isGesture_control());
        binding.enableGestureWake.setOnCheckedChangeListener(this);

        binding.textViewVoiceWake.setText("语音唤醒灵敏度(" + XfWakeUp.defaultThresh + ")");
        binding.seekbarVoiceWake.setProgress(XfWakeUp.defaultThresh);
        binding.seekbarVoiceWake.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The threshold changes live on every progress step, but the wake engine restarts
                // only when the finger lifts.
                XfWakeUp.defaultThresh = progress;

                binding.textViewVoiceWake.setText("语音唤醒灵敏度(" + XfWakeUp.defaultThresh + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The restart happens only when VoiceWakeUp's current type is 0; otherwise only
                // the threshold value changes.
                if (VoiceWakeUp.getInstance().getType() == 0) {
                    VoiceWakeManager.restart();
                }
            }
        });

        binding.textViewVoiceWakeFm.setText("有声读物语音唤醒灵敏度(" + XfWakeUp.fmThresh + ")");
        binding.seekbarVoiceWakeFm.setProgress(XfWakeUp.fmThresh);
        binding.seekbarVoiceWakeFm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                XfWakeUp.fmThresh = progress;

                binding.textViewVoiceWakeFm.setText("有声读物语音唤醒灵敏度(" + XfWakeUp.fmThresh + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This bar restarts the engine only when the current type is 5.
                if (VoiceWakeUp.getInstance().getType() == 5) {
                    VoiceWakeManager.restart();
                }
            }
        });

        binding.textViewVoiceWakeMusic.setText("音乐语音唤醒灵敏度(" + XfWakeUp.musicThresh + ")");
        binding.seekbarVoiceWakeMusic.setProgress(XfWakeUp.musicThresh);
        binding.seekbarVoiceWakeMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                XfWakeUp.musicThresh = progress;

                binding.textViewVoiceWakeMusic.setText("音乐语音唤醒灵敏度(" + XfWakeUp.musicThresh + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This bar restarts the engine only when the current type is 1.
                if (VoiceWakeUp.getInstance().getType() == 1) {
                    VoiceWakeManager.restart();
                }
            }
        });

        binding.delWxData.setOnClickListener(v -> {
            RdpClient rdpClient = RdpSocketUtil.getRdpSocketUtil().getRdpClient();
            // The delete request for this user id is sent only over a connected RDP client;
            // without one the user is asked to log in first.
            if (rdpClient != null && rdpClient.isConnect()) {
                rdpClient.sendMessage(RdpMessageHelper.getDelDataMsgPack(String.valueOf(Config.userid), 1));
            } else {
                ToastUtils.showLong("请先登录");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gesture wake is locked when BLE is not connected and a car net card is present.
        // setClickable(false) comes before setChecked(false), so onCheckedChanged sees the switch
        // as unclickable and does not save the forced off state.
        if (!MainApp.istBleConnected() && BluetoothService.hasCarNetCard) {
            binding.enableGestureWake.setClickable(false);
            binding.enableGestureWake.setChecked(false);
            binding.enableGestureWake.setTextColor(SkinCompatResources.getColor(this, R.color.disableColor));
            binding.textView12.setTextColor(SkinCompatResources.getColor(this, R.color.disableColor));
        }
        // Voice wake is locked the same way when no Bluetooth device is bound, and the unsaved
        // uncheck works as it does for gesture wake.
        if (BluetoothService.bindBluetooth.isEmpty()) {
            binding.enableVoiceWake.setClickable(false);
            binding.enableVoiceWake.setChecked(false);
            binding.enableVoiceWake.setTextColor(SkinCompatResources.getColor(this, R.color.disableColor));
            binding.textView11.setTextColor(SkinCompatResources.getColor(this, R.color.disableColor));
        }
    }

    /**
     * This handles both seekBar2 and seekBar3, and the voice-wake bars use their own listeners
     * instead. Each progress step is written to preferences at once, so dragging causes many
     * writes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        Log.d(TAG, "onProgressChanged: " + progress);
        switch (seekBar.getId()) {
            case R.id.seekBar2:
                // Progress 65 becomes Global.iatVolume 0.65, which is the fraction initView turns
                // back into percent.
                Global.iatVolume = progress / 100f;
                edt.putFloat("iatVolume", Global.iatVolume).apply();
                break;
            case R.id.seekBar3:
                Global.speakSpeed = progress;
                edt.putInt("speakSpeed", Global.speakSpeed).apply();
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.auto_power_switch:
                MainApp.isOpenPowerSavingMode = isChecked;
                // This goes through SharedPreferencesManager, which is also the store onCreate
                // reads the RDP flags from.
                SharedPreferencesManager.getInstance().write("isOpenPowerSavingMode", isChecked, this);
                break;
            case R.id.enable_button:
                MainApp.getUserInfo().setButton_control(isChecked);
                MainApp.getUserInfo().save();
                // The same local-save-then-cloud pattern as setAudioChannel is used here, with the
                // key "button_control".
                if (cloudService != null) {
                    try {
                        JSONObject jsonUpdate = new JSONObject();
                        JSONObject jsonData = new JSONObject();
                        jsonUpdate.put("button_control", MainApp.getUserInfo().isButton_control());
                        jsonData.put("type", 1).put("update", jsonUpdate);
                        cloudService.swapData(13, jsonData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.enable_voice_wake:
                // An unclickable switch means onResume forced it off, so the profile and cloud are
                // not changed.
                if (!buttonView.isClickable()) {
                    return;
                }
                MainApp.getUserInfo().setVoice_wake_control(isChecked);
                MainApp.getUserInfo().save();
                if (cloudService != null) {
                    try {
                        JSONObject jsonUpdate = new JSONObject();
                        JSONObject jsonData = new JSONObject();
                        jsonUpdate.put("voice_wake_control", MainApp.getUserInfo().isVoice_wake_control());
                        jsonData.put("type", 1).put("update", jsonUpdate);
                        cloudService.swapData(13, jsonData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The wake manager is started after every user toggle of voice wake, whether it is
                // turned on or off.
                VoiceWakeManager.start();
                break;
            case R.id.enable_gesture_wake:
                if (!buttonView.isClickable()) {
                    return;
                }
                MainApp.getUserInfo().setGesture_control(isChecked);
                MainApp.getUserInfo().save();
                if (cloudService != null) {
                    try {
                        JSONObject jsonUpdate = new JSONObject();
                        JSONObject jsonData = new JSONObject();
                        jsonUpdate.put("gesture_control", MainApp.getUserInfo().isGesture_control());
                        jsonData.put("type", 1).put("update", jsonUpdate);
                        cloudService.swapData(13, jsonData.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.use_dev_server:
                // The preference and MainApp.useDevServer are updated together so the flag takes
                // effect at once.
                edt.putBoolean("use_dev_server", isChecked).apply();
                MainApp.useDevServer = isChecked;
                break;
            case R.id.cb_use_rdp:
                // The null button argument is never read by useRdp or changeCustomSetting.
                useRdp(null, isChecked);
                break;
            case R.id.cb_rdp_use_custom_setting:
                changeCustomSetting(null, isChecked);
                break;
            case R.id.not_reconnect_rdp:
                // Only the preference is written here, and no runtime flag changes.
                edt.putBoolean("not_reconnect_rdp", isChecked).apply();
                break;
        }
    }
}
