/*
 * Confirms an outgoing phone call by voice before dialing. The number and optional name arrive as
 * intent extras and are shown by init. Once the audio service connects and CALL_PHONE is granted,
 * goCall speaks a prompt and dials either when the speech completes or after a 10-second fallback,
 * whichever comes first while the call is still wanted. The cancel button clears isCall so neither
 * path dials, and isEnd keeps the fallback from dialing after the speech path has.
 */
package com.melronia.carbot.call;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.melronia.carbot.base.SkinActivity;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.databinding.ActivityCallConfirmBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;

public class CallConfirmActivity extends SkinActivity {
    private ActivityCallConfirmBinding binding;
    private String call_number, call_name;
    /**
     * isCall is set by init and cleared on cancel or when the fallback dials; isEnd becomes true
     * once the speech-completion path has dialed.
     */
    private boolean isEnd, isCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding = ActivityCallConfirmBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> binding.cancel.performClick());
        binding.cancel.setOnClickListener(v -> {
            // Cleared before finishing, so a speech completion or the delayed fallback that
            // arrives later will not dial.
            isCall = false;
            finish();
            if (audioService != null) audioService.stop(0);
        });
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents carrying from_background are ignored and keep the current number; any other
        // intent replaces it and re-reads the extras.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
            init();
            dismissSearchLoading();
        }
    }

    /**
     * With both extras, the name goes in the name field and the number below it; with only a
     * number, the number takes the name field. Setting isCall re-arms dialing for the new intent.
     */
    private void init() {
        call_number = getIntent().getStringExtra("call_number");
        call_name = getIntent().getStringExtra("call_name");
        if (!TextUtils.isEmpty(call_name)) binding.name.setText(call_name);
        if (!TextUtils.isEmpty(call_number)) {
            if (!TextUtils.isEmpty(call_name)) binding.number.setText(call_number);
            else binding.name.setText(call_number);
        }
        isCall = true;
    }

    @Override
    protected void onAudioServiceConn() {
        super.onAudioServiceConn();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            goCall();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 102);
        }
    }

    /**
     * An empty number only shows a toast. Without an audio service nothing happens, because both
     * dialing paths are scheduled only inside that branch.
     */
    private void goCall() {
        if (TextUtils.isEmpty(call_number)) {
            ToastUtils.showLong("号码有误");
        } else if (audioService != null) {
            String tip = "";
            if (!TextUtils.isEmpty(call_name)) tip = "正在拨打" + call_name + "的电话";
            else if (!TextUtils.isEmpty(call_number)) tip = "正在拨打电话" + call_number;
            tip += "，您可点击屏幕取消拨打";
            CompleteListener completeListener = new CompleteListener() {
                @Override
                public void onCompleted(int index, int type, String tag_id) {
                    BDSpeechSynthesizeUtil.getInstance(CallConfirmActivity.this).removePlayerListener(this);
                    // Dials only if neither cancel nor the fallback has cleared isCall.
                    if (isCall) {
                        callPhone(call_number);
                        finish();
                        // Marks that this path dialed, so the pending 10-second fallback skips.
                        isEnd = true;
                    }
                }
            };
            BDSpeechSynthesizeUtil.getInstance(this).setPlayerListener(completeListener);
            audioService.play(new AudioBroadcast(0, tip, -1));
            // 播报未结束时，10 秒后仍拨号
            baseHandler.postDelayed(() -> {
                // Runs 10000 ms after the prompt starts. Clearing isCall first stops a late speech
                // completion from dialing a second time.
                if (!isEnd && isCall) {
                    isCall = false;
                    callPhone(call_number);
                    finish();
                }
            }, 10 * 1000);
        }
    }

    private void callPhone(String call_number) {
        if (bluetoothService != null) bluetoothService.closeClassicBle();
        Intent intentPhone = new Intent(Intent.ACTION_CALL);
        intentPhone.setData(Uri.parse("tel:" + call_number));
        startActivity(intentPhone);//拨号
        E.onEvent(EventType.call);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case 102:
                // Each entry triggers goCall or the tip dialog; only one permission is requested,
                // so normally this runs once.
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_GRANTED) {
                        goCall();
                    } else {
                        showPermissionTipDialog("拨打电话");
                    }
                }
                break;
        }
    }

}
