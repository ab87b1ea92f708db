/*
 * Asks the user to confirm a log upload, then runs the upload on a background thread and shows its
 * progress, success or failure in the same dialog. Leaving through any dialog button opens the
 * feedback screen before the activity finishes. Listener callbacks arrive on the worker thread.
 * Percentages therefore travel to the UI as handler messages with code 100, and step changes go
 * through runOnUiThread into showProgressView.
 */
package com.melronia.carbot.mainpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.databinding.ActivityLogUploadBinding;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

public class LogUploadActivity extends AppCompatActivity {

    public static final String TAG = "LogUploadActivity";
    private ActivityLogUploadBinding binding;
    /**
     * Built with the activity on the main thread, so this callback runs there and may touch views.
     * A message with code 100 carries the percent in arg1.
     */
    private Handler handler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Other message codes are ignored but still reported as handled.
            if(msg.what==100){
                int progress=msg.arg1;
                Log.d(TAG,"progress");
                binding.dialog.progressUpload.setProgress(progress);
                binding.dialog.textUploadProgress.setText(progress+"%");
            }
            return true;
        }
    });
    /**
     * Every callback here is invoked from the thread started in uploadLog. Views are reached only
     * through the handler or runOnUiThread.
     */
    private final Log.UploadListener uploadListener= new Log.UploadListener() {
        @Override
        public void onStartZip() {
            Log.d(TAG, "onStartZip");
        }

        @Override
        public void onZipProgress(int progress) {
            Log.d(TAG, "onZipProgress:" + progress);
        }

        @Override
        public void onZipCompleted() {
            Log.d(TAG, "onZipCompleted");
        }

        @Override
        public void onStartUpload() {
            Log.d(TAG, "onStartUpload");
            showUploadingView();
        }

        @Override
        public void onUploadProgress(int progress) {
            Log.d(TAG, "onUploadProgress\uff1a" + progress);
            // Global.isUploadLog is set as soon as a 100 report arrives, before onUploadCompleted.
            // Nothing in this listener clears it.
            if(progress==100) {
                Global.isUploadLog = true;
            }
            handler.sendMessage(handler.obtainMessage(100,progress,0));
        }

        @Override
        public void onUploadCompleted() {
            Log.d(TAG, "onUploadCompleted");
            // Forces the bar to 100 even if the last progress report was lower.
            handler.sendMessage(handler.obtainMessage(100,100,0));
            onUploadSuccess();
        }

        @Override
        public void onUploadError() {
            Log.d(TAG, "onUploadError");
            // Drops the bar back to 0, so a retry starts from empty.
            handler.sendMessage(handler.obtainMessage(100,0,0));
            onUploadFailed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);
        StatusBarUtil.setTranslucentStatus(this,false);
        binding = ActivityLogUploadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The close icon, both cancel buttons and the success button all route through close, so
        // the feedback screen opens on every exit.
        binding.dialog.close.setOnClickListener(view -> close());
        binding.dialog.textCancel.setOnClickListener(view -> close());
        // The progress step appears before the thread starts, giving immediate feedback.
        // onStartUpload shows the same step again later.
        binding.dialog.textSure.setOnClickListener(view -> {
            showUploadingView();
            uploadLog();
        });
        // A retry starts another thread with the same listener instance.
        binding.dialog.textFailedRepeat.setOnClickListener(view -> {
            showUploadingView();
            uploadLog();
        });
        binding.dialog.textFailedCancel.setOnClickListener(view -> close());
        binding.dialog.textSuccessSure.setOnClickListener(view -> close());

        showConfirmView();
    }

    /**
     * Feedback is opened first, and the exit animation is disabled before finishing.
     */
    private void close() {
        openFeedBack();
        overridePendingTransition(0, 0);
        finish();
    }

    protected void openFeedBack(){
        FeedbackAPI.setUserNick("\u8f66\u5c0f\u660e"+ Config.userid);
        // The contact info is set only when a phone number exists. TextUtils.isEmpty treats null
        // as empty too.
        if(!TextUtils.isEmpty(MainApp.phone)){
            FeedbackAPI.setDefaultUserContactInfo(MainApp.phone);
        }
        FeedbackAPI.setBackIcon(R.drawable.black_back);
        FeedbackAPI.openFeedbackActivity();
    }


    private void uploadLog() {
        Log.d(TAG, "uploadLog");
        new Thread() {
            @Override
            public void run() {
                Log.uploadLog(uploadListener);
            }
        }.start();
    }

    /**
     * Whether to confirm uploading logs
     */
    private void showConfirmView() {
        binding.dialog.stepConfirm.setVisibility(View.VISIBLE);
        binding.dialog.stepProgress.setVisibility(View.GONE);
    }

    /**
     * Uploading log screen
     */
    private void showUploadingView() {
        runOnUiThread(() -> showProgressView(1));
    }

    /**
     * Log upload success screen
     */
    private void onUploadSuccess() {
        runOnUiThread(() -> showProgressView(2));
    }

    /**
     * Log upload failed screen
     */
    private void onUploadFailed() {
        runOnUiThread(() -> showProgressView(3));
    }

    /**
     * Last step shown: 0 before any, 1 uploading, 2 success, 3 failed. Only showProgressView
     * writes it.
     */
    private int state=0;

    private void showProgressView(int state) {
        // The worker thread can outlive the activity, so late posts are dropped once it is
        // closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        this.state = state;
        binding.dialog.stepConfirm.setVisibility(View.GONE);
        binding.dialog.stepProgress.setVisibility(View.VISIBLE);

        ConstraintLayout progressLayout = binding.dialog.stepProgress;
        int childCount = progressLayout.getChildCount();
        // Hiding every child first means each case below only has to list what it shows. For
        // example, state 3 ends with the bar, percent, tip, error text and both failed buttons
        // visible.
        for (int i = 0; i < childCount; i++) {
            if(progressLayout.getChildAt(i)!=null){
                progressLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }

        binding.dialog.progressUpload.setVisibility(View.VISIBLE);
        binding.dialog.textUploadProgress.setVisibility(View.VISIBLE);

        // Any value other than 1 to 3 leaves only the bar and the percent label visible.
        switch (state) {
            case 1:
                binding.dialog.textUploading.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.dialog.textTip.setVisibility(View.VISIBLE);
                binding.dialog.textUploadSuccess.setVisibility(View.VISIBLE);
                binding.dialog.textSuccessSure.setVisibility(View.VISIBLE);
                break;
            case 3:
                binding.dialog.textTip.setVisibility(View.VISIBLE);
                binding.dialog.textUploadError.setVisibility(View.VISIBLE);
                binding.dialog.textFailedCancel.setVisibility(View.VISIBLE);
                binding.dialog.textFailedRepeat.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
