/*
 * Runs a background loop and a system broadcast receiver that together drive audio start and stop
 * from state kept in MainApp. start registers the receiver and launches a thread that runs both
 * checks every two seconds; stop clears the loop flag and unregisters the receiver. The receiver
 * turns screen on/off into a static lock flag that the loop reads. It also mirrors Bluetooth
 * adapter and A2DP connection changes into MainApp.isBleHeadSetConnected, E.connectCarBle and a
 * local broadcast.
 */
package com.melronia.carbot.util;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.helper.E;
import com.tencent.bugly.beta.ui.BetaActivity;

public class AutoServiceManager {
    private static final String TAG = "AutoServiceManager";

    /**
     * Created lazily and never reset, so the first caller's context is kept and later calls ignore
     * their argument.
     */
    private static AutoServiceManager mInstance = null;
    private Thread mThread;
    private final Runnable mLoop;
    private AudioManager mAudioManager;
    private final Context mContext;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Loop exit flag: start and stop write it on the caller's thread, and the loop thread reads it
     * between its two-second sleeps.
     */
    private boolean quited;
    /**
     * Static and written only by the receiver on screen on/off. It starts false, so until the
     * first screen event the loop treats the screen as unlocked.
     */
    private static boolean screenLock;

    public static AutoServiceManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AutoServiceManager(context);

        return mInstance;
    }

    private AutoServiceManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        mLoop = () -> {
            while (!quited) {
                getOnCarJudgeAndProcess();

                getOffCarJudgeAndProcess();

                SystemClock.sleep(2000);
            }
        };
        // A Thread can run only once; start launches this one and builds a new one after it has
        // terminated.
        mThread = new Thread(mLoop);
        // Seeds the shared flag from the current A2DP state so it is right before any broadcast
        // arrives.
        MainApp.isBleHeadSetConnected = isBluetoothHeadSetConnected();

    }

    /**
     * Although both profiles are logged, only the A2DP state decides the result, and only while
     * the adapter is enabled; a connection over the headset profile alone gives false.
     */
    public static boolean isBluetoothHeadSetConnected() {
        boolean ret = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Log.d(TAG, "isBluetoothHeadSetConnected: "+adapter.getProfileConnectionState(BluetoothProfile.HEADSET)+" "+adapter.getProfileConnectionState(BluetoothProfile.A2DP));
        if (adapter.isEnabled()) {
            int state = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean isScreenLock() {
        return screenLock;
    }

    public static void setScreenLock(boolean screenLock) {
        AutoServiceManager.screenLock = screenLock;
    }

    /**
     * If stop was called but the old loop has not yet woken from its sleep, the thread is neither
     * NEW nor TERMINATED. Resetting quited then lets that same loop keep running instead of
     * starting a second one.
     */
    public void start() {
        if (mThread != null) {
            quited = false;
            // A new receiver is created and registered on every call, and stop unregisters only
            // the latest one, so start and stop are expected to alternate.
            receiverInit();
            if (mThread.getState() == Thread.State.TERMINATED) {
                mThread = new Thread(mLoop);
            }
            if (mThread.getState() == Thread.State.NEW) {
                mThread.start();
            }
        }
    }

    /**
     * Only signals the loop, which exits after finishing its current pass and up to two seconds of
     * sleep; the thread is not joined.
     */
    public void stop() {
        if (mThread != null) {
            quited = true;
            //unregister
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * A local broadcast is seen only by receivers inside this process; the "connected" extra
     * carries the new state.
     */
    private void sendBleHeadSetConnectedChange(boolean state) {
        localBroadcastManager.sendBroadcast(new Intent("com.melronia.carbot.bluetooth.BluetoothService").putExtra("connected", state));
    }


    void receiverInit() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG, "onReceive: " + action);
                if (action == null) {
                    return;
                }
                switch (action) {
                    case Intent.ACTION_SCREEN_ON:
                        setScreenLock(false);
                        break;
                    case Intent.ACTION_SCREEN_OFF:
                        setScreenLock(true);
                        break;
                    case Intent.ACTION_HEADSET_PLUG:
                        //显示当前有线耳机状态
                        if (intent.hasExtra("state")) {
                            Log.d(TAG, "onReceive: " + intent.getIntExtra("state", -1));
                        }
                        break;
                    case Intent.ACTION_USER_UNLOCKED:
                        Log.d(TAG, "onReceive: ");
                        break;
                    // When the adapter is on or turning on, nothing changes unless a device is
                    // already connected over A2DP. Off or turning off always clears the flag.
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        switch (bluetoothState) {
                            case BluetoothAdapter.STATE_ON:
                            case BluetoothAdapter.STATE_TURNING_ON:
                                if (!isBluetoothHeadSetConnected()) {
                                    break;
                                }
                                MainApp.isBleHeadSetConnected = true;
                                E.connectCarBle(true);
                                //当打开A2DP的时候再打开sco的通路
                                if (MainApp.getUserInfo().getAudioChannel() == 1) {
                                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                }
                                sendBleHeadSetConnectedChange(true);
                                break;
                            case BluetoothAdapter.STATE_OFF:
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                MainApp.isBleHeadSetConnected = false;
                                E.connectCarBle(false);
                                sendBleHeadSetConnectedChange(false);
                                break;
                            default:
                                break;
                        }
                        break;
                    case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                        if (intent.hasExtra(BluetoothHeadset.EXTRA_STATE)) {
                            Log.d(TAG, "onReceive: " + intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1));
                        }
                        break;
                    case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                        Log.d(TAG, "onReceive: " + mAudioManager.isBluetoothScoOn() + " " + mAudioManager.isBluetoothA2dpOn());
                        // BluetoothHeadset.EXTRA_STATE is the shared BluetoothProfile extra, so
                        // this reads the A2DP connection state. The connecting and disconnecting
                        // states match neither branch and change nothing.
                        if (intent.hasExtra(BluetoothHeadset.EXTRA_STATE)) {
                            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                            Log.d(TAG, "onReceive: " + state);
                            if (state == BluetoothHeadset.STATE_CONNECTED) {
                                MainApp.isBleHeadSetConnected = true;
                                E.connectCarBle(true);
                                //当打开A2DP的时候再打开sco的通路
                                if (MainApp.getUserInfo().getAudioChannel() == 1) {
                                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                                }
                                sendBleHeadSetConnectedChange(true);
                            } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                                Log.d(TAG, "check:" + BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.A2DP));
                                MainApp.isBleHeadSetConnected = false;
                                E.connectCarBle(false);
                                sendBleHeadSetConnectedChange(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        // Screen on/off broadcasts reach only receivers registered in code like this, not ones
        // declared in the manifest.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void bleConnectProcess() {
        if (!getBleConnectState() && MainApp.isAllowBleSearching() && (MainApp.getBleSearchState() == 0)) {
            localBroadcastManager.sendBroadcast(new Intent("bleservice.cmd.search"));
        }
    }

    /**
     * Resetting state 1 to 0 before starting audio means audio starts once per change rather than
     * on every two-second pass.
     */
    private void getOnCarJudgeAndProcess() {
        if (MainApp.getPhoneClipState() == 1) {
                MainApp.setPhoneClipState(0);
                SpeechControl.startAudio();
        }
    }

    private boolean isBackgroundOrLock(){
        return !MainApp.isAppForeground()||isScreenLock();
    }

    /**
     * Fires when any two of three conditions hold: BLE state 2, phone clip state 2, or the app in
     * the background or the screen locked. For example, BLE state 2 with the screen off matches,
     * but BLE state 2 alone with the app in front and the screen on does not. Both states are then
     * reset to 0, so audio stops once until they change again.
     */
    private void getOffCarJudgeAndProcess() {
        if ((MainApp.getBleState() == 2) && (MainApp.getPhoneClipState() == 2) ||
                (MainApp.getBleState() == 2) && isBackgroundOrLock() ||
                (MainApp.getPhoneClipState() == 2) && isBackgroundOrLock()) {
            Log.d(TAG, "getOffCarJudgeAndProcess: 下车");
            MainApp.setBleState(0);
            MainApp.setPhoneClipState(0);
            SpeechControl.stopAudio();
        }
    }


    private boolean getBleConnectState() {
        return MainApp.istBleConnected();
    }

    private void moveAppToForeground() {
        if (!MainApp.isAppForeground()) {
            if ((ActivityUtils.getTopActivity() == null || (!ActivityUtils.getTopActivity().getClass().equals(BetaActivity.class)))) {
                if (ActivityUtils.getTopActivity() != null) {
                    Intent intent = new Intent(mContext, ActivityUtils.getTopActivity().getClass());
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
