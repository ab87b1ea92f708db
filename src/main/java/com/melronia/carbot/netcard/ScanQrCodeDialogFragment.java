/*
 * Runs a full-screen dialog that guides the user through getting a QR code from the car to a
 * phone. The phone can scan the code on screen, or the user can pick Bluetooth or USB and follow
 * guide pages. updateLayout(ScanStep) is the one place that chooses the visible page. It records
 * the page in scanStep and sets lastScanStep, which the close button uses to step back.
 * updateQrCode turns the QR string into a bitmap, which the phone page shows, the Bluetooth page
 * publishes as media-session art, and the USB path passes to NetCardTool.updateMp3File. show,
 * dismiss and onDismiss keep isShowing and Config.scanDialogShowing equal.
 */
package com.melronia.carbot.netcard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.QRcodeUtil;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.databinding.FragmentCardScanDialogBinding;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.mainpage.ShortcutFragment;
import com.melronia.carbot.netcard.bean.ScanStep;
import com.melronia.carbot.netcard.util.NetCardTool;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.AutoServiceManager;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.MediaManager;
import com.melronia.carbot.util.SpeechControl;
import com.melronia.carbot.util.ToastUtils;
import com.melronia.carbot.util.wake.VoiceWakeManager;

/**
 * Steps through pages selected by ScanStep; the ScanEventListener set by setOnEventListener
 * receives the close and jump-to-WeChat actions.
 */
public class ScanQrCodeDialogFragment extends DialogFragment {

    private static final String TAG = "ScanQrCodeDialogFragment";
    private FragmentCardScanDialogBinding binding;
    /**
     * Guards show against a second display and is mirrored into the global
     * Config.scanDialogShowing each time it changes.
     */
    private boolean isShowing;
    /**
     * Last string turned into a bitmap; updateQrCode compares against it to skip duplicates.
     */
    private String qr_code;
    /**
     * The 160x160 QR image. It is null until the first updateQrCode, and the previous image is
     * recycled each time a new one replaces it.
     */
    private Bitmap bitmap;
    private ScanEventListener listener;
    /**
     * Time in milliseconds of the last accepted QR update. Zero means none yet; it is used only to
     * log the gap between updates.
     */
    private long qrUpdateTime;
    /**
     * Current page. It defaults to the phone QR page, show replaces it from the tag, and
     * updateLayout keeps it current.
     */
    private ScanStep scanStep = ScanStep.scan_phone_qr;
    /**
     * Page the close button returns to; null means close dismisses the dialog instead.
     */
    private ScanStep lastScanStep = null;
    private AlertDialog webViewDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Once inflated, binding stays set; updateLayout returns early and updateQrCode skips its
        // view work while binding is still null.
        binding = FragmentCardScanDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // Close goes back one step, or dismisses the dialog on the first step
        binding.imgClose.setOnClickListener(view1 -> {
            // For example, on connect_type this holds scan_phone_qr, so close returns to the phone
            // page; on the phone page it is null, so close dismisses and notifies the listener.
            if(lastScanStep != null){
                updateLayout(lastScanStep);
            }else{
                dismiss();
                if(listener!=null){
                    listener.onClose();
                }
            }

        });

        binding.textScanOtherPhone1.setOnClickListener(view1 -> {
            jumpToScanWx();
        });

        binding.layoutCardScanCar.textScanOtherPhone.setOnClickListener(view1 -> {
            jumpToScanWx();
        });

        binding.layoutCardScanPhone.textSwitchMethod.setOnClickListener(view1 -> {
            updateLayout(ScanStep.connect_type);
        });

        binding.layoutCardScanConnectType.textConnectBle.setOnClickListener(view1 -> {
            // Only a connected Bluetooth headset profile opens the Bluetooth page; otherwise a
            // toast is shown and the page does not change.
            if(AutoServiceManager.isBluetoothHeadSetConnected()) {
                updateLayout(ScanStep.ble_scan_car_qr);
            }else{
                ToastUtils.showShortToast(getContext(), "请先连接车载蓝牙");
            }
        });

        binding.layoutCardScanConnectType.textConnectUsb.setOnClickListener(view1 -> {
            Context context = getContext();
            if(context!=null) {
                // USB_CONNECTED_PTP goes straight to the USB scan page, USB_CONNECTED to the USB
                // setup guide, anything else only shows a toast.
                int result = NetCardTool.checkUsbConnected(context);
                // Runs for every check result before the branch, so the permission request or file
                // write happens even when no cable is connected.
                goToUsbScanQr();
                if(result == NetCardTool.USB_CONNECTED_PTP) {
                    updateLayout(ScanStep.usb_scan_car_qr);
                    SpeechControl.playText("请重新插拔Usb数据线");
                }else if(result == NetCardTool.USB_CONNECTED) {
                    updateLayout(ScanStep.usb_connect);
                }else{
                    ToastUtils.showShortToast(getContext(), "请先用手机USB数据线把车和手机连接起来");
                }
            }
        });

        binding.layoutCardScanConnectType.textSwitchMethodBack.setOnClickListener(view1 -> {
            updateLayout(ScanStep.scan_phone_qr);
        });

        binding.layoutCardScanConnectType.textHowConnectBle.setOnClickListener(view1 -> {
            updateLayout(ScanStep.car_connect_ble_guide);
        });

        binding.layoutCardScanConnectType.textHowConnectUsb.setOnClickListener(view1 -> {
            updateLayout(ScanStep.car_connect_usb_guide);
        });

        binding.layoutCardCarConnectGuide.textKnown.setOnClickListener(view1 -> {
            updateLayout(ScanStep.connect_type);
        });

        binding.layoutCardScanUsbGuide.textConnectedUsb.setOnClickListener(view1 -> {
            Context context = getContext();
            if(context!=null){
                int result = NetCardTool.checkUsbConnected(context);
                // Only USB_CONNECTED_PTP counts as ready here; any other result keeps the guide
                // open.
                if(result == NetCardTool.USB_CONNECTED_PTP){
                    updateLayout(ScanStep.usb_scan_car_qr);
                    SpeechControl.playText("请重新插拔Usb数据线");
                }else{
                    ToastUtils.showShortToast(getContext(), "请把手机USB连接方式设置为图片");
                }
            }
        });

        binding.layoutCardScanCar.textSwitchMethod3.setOnClickListener(view1 -> {
            updateLayout(ScanStep.scan_phone_qr);
        });

        binding.layoutCardScanCar.textNotFoundQr.setOnClickListener(view1 -> {
            // Stops the looping scan sound so it does not overlap the video page.
            MediaManager.stop();
            showVideo();
        });
    }

    /**
     * Writing the file needs WRITE_EXTERNAL_STORAGE. Without it, the request's answer arrives in
     * onRequestPermissionsResult, which retries the write. If the fragment has no context or
     * activity, nothing happens.
     */
    private void goToUsbScanQr() {
        Context context = getContext();
        Activity activity = getActivity();
        if(context!=null && activity!=null){
            // Request code 101 is the value onRequestPermissionsResult checks before retrying.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }else{
                NetCardTool.updateMp3File(bitmap);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult:requestCode="+requestCode);
        if (requestCode == 101) {
            // Permission now granted: refresh the file from the current bitmap, and continue to the
            // USB scan page if the phone is connected as for pictures; otherwise the guide or toast
            // shown on the tap stays.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                NetCardTool.updateMp3File(bitmap);
                if (NetCardTool.checkUsbConnected(getContext()) == NetCardTool.USB_CONNECTED_PTP) {
                    updateLayout(ScanStep.usb_scan_car_qr);
                    SpeechControl.playText("请重新插拔Usb数据线");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated");
        // requestFeature has to come before super.onActivityCreated, because DialogFragment sets
        // the dialog's content there and window features cannot be requested after content is set.
        if(getDialog()!=null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // Run after super so the window with content exists; a null background and MATCH_PARENT
        // size make the dialog fill the screen.
        if(getDialog()!=null) {
            getDialog().getWindow().setBackgroundDrawable(null);
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        Log.d(TAG, "show: tag="+(tag==null? "null" : tag));
        // Any one of the three checks, the own flag, already added, or a fragment under the same
        // tag, makes the call return silently, so repeated show calls are ignored.
        if(isShowing || isAdded() || manager.findFragmentByTag(tag) != null){
            return;
        }
        Log.d(TAG, "show:success");
        isShowing = true;
        Config.scanDialogShowing = isShowing;
        super.show(manager, tag);
        // The tag names the starting page. super.show commits its transaction later, so binding
        // may still be null and this updateLayout may do nothing; onResume reapplies the stored
        // scanStep once the view exists.
        ScanStep scanStep = ScanStep.getScanStep(tag);
        this.scanStep = scanStep;
        updateLayout(scanStep);
    }

    public boolean isShowing(){
        return isShowing;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset after super so the flag and global mirror report the dialog as gone.
        isShowing = false;
        Config.scanDialogShowing = isShowing;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also reset here because a back press or other dismissal reaches onDismiss without going
        // through dismiss().
        isShowing = false;
        Config.scanDialogShowing = isShowing;
        SpeechControl.stopPlayText();
    }

    private void jumpToScanWx() {
        Log.d(TAG, "jumpToScanWx");
        if(listener!=null){
            listener.jumpToWechat();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Redraws the stored page on every resume; this applies the step chosen in show after the
        // view is created.
        updateLayout(scanStep);
    }

    /**
     * Public entry that redraws the current page, for callers outside the fragment.
     */
    public void updateLayout(){
        updateLayout(scanStep);
    }

    private void updateLayout(ScanStep scanStep){
        if(binding == null){
            return;
        }
        // Exactly one of the five page layouts is visible for any step. Both car-QR steps share
        // layoutCardScanCar, and both connect guides share layoutCardCarConnectGuide, with their
        // texts set in the switch below.
        binding.layoutCardScanPhone.getRoot().setVisibility(ScanStep.scan_phone_qr.equals(scanStep) ? View.VISIBLE : View.GONE);
        binding.layoutCardScanConnectType.getRoot().setVisibility(ScanStep.connect_type.equals(scanStep) ? View.VISIBLE : View.GONE);
        binding.layoutCardScanCar.getRoot().setVisibility(ScanStep.ble_scan_car_qr.equals(scanStep) || ScanStep.usb_scan_car_qr.equals(scanStep) ?  View.VISIBLE : View.GONE);
        binding.layoutCardCarConnectGuide.getRoot().setVisibility((ScanStep.car_connect_ble_guide.equals(scanStep) || ScanStep.car_connect_usb_guide.equals(scanStep)) ? View.VISIBLE : View.GONE);
        binding.layoutCardScanUsbGuide.getRoot().setVisibility(ScanStep.usb_connect.equals(scanStep) ? View.VISIBLE : View.GONE);
        // Hidden for every step, then shown again only by the scan_phone_qr case.
        binding.linWrapper1.setVisibility(View.GONE);

        // Leaving the Bluetooth page stops the looping sound; staying on it leaves playback
        // running.
        if(!ScanStep.ble_scan_car_qr.equals(scanStep)){
            MediaManager.stop();
        }

        // Stored before the switch so the sound callback in startPlayMp3 already sees the new
        // step.
        this.scanStep = scanStep;
        switch (scanStep){
            case connect_type:
                lastScanStep = ScanStep.scan_phone_qr;
                break;
            case scan_phone_qr:
                // A recycled bitmap is skipped because drawing a recycled bitmap throws.
                if (bitmap != null && !bitmap.isRecycled()) {
                    binding.layoutCardScanPhone.imgQrCode.setImageBitmap(bitmap);
                }
                binding.linWrapper1.setVisibility(View.VISIBLE);
                lastScanStep = null;
                break;
            case ble_scan_car_qr:
                // Every page other than the phone page and connect_type steps back to
                // connect_type.
                lastScanStep = ScanStep.connect_type;
                binding.layoutCardScanCar.textTitle.setText(getString(R.string.scan_car_title));
                startPlayMp3(getContext());
                // Publishes the QR as media-session artwork while the Bluetooth page is shown.
                updateMediaSession();
                break;
            case usb_scan_car_qr:
                lastScanStep = ScanStep.connect_type;
                binding.layoutCardScanCar.textTitle.setText(getString(R.string.scan_car_title2));
                break;
            case car_connect_ble_guide:
                lastScanStep = ScanStep.connect_type;
                binding.layoutCardCarConnectGuide.textCarConnectGuideTitle.setText(getString(R.string.how_connect_ble));
                binding.layoutCardCarConnectGuide.textCarConnectGuideContent.setText(getString(R.string.how_connect_ble_content));
                break;
            case car_connect_usb_guide:
                lastScanStep = ScanStep.connect_type;
                binding.layoutCardCarConnectGuide.textCarConnectGuideTitle.setText(getString(R.string.how_connect_usb));
                binding.layoutCardCarConnectGuide.textCarConnectGuideContent.setText(getString(R.string.how_connect_usb_content));
                break;
            case usb_connect:
                lastScanStep = ScanStep.connect_type;
                break;

        }

    }

    // Loops the sound while the app is in front and the Bluetooth scan step is shown
    private void startPlayMp3(Context context) {
        Log.d(TAG, "startPlayMp3");
        // The completion callback restarts playback only while the app is in front, the fragment
        // is not hidden and the step is still ble_scan_car_qr; after a page change the loop ends
        // once the current play finishes.
        MediaManager.playSound_asset(context, "scan.mp3", mp->{
            if(MainApp.isAppForeground()
                    && !isHidden()
                    && ScanStep.ble_scan_car_qr.equals(scanStep)){
                startPlayMp3(context);
            }
        });
    }

    private void updateMediaSession(){
        Log.d(TAG, "updateMediaSession");
        MediaMetadata.Builder builder = new MediaMetadata.Builder();
        builder.putString(MediaMetadata.METADATA_KEY_ARTIST, "车小明");
        builder.putString(MediaMetadata.METADATA_KEY_ALBUM, "车小明");
        builder.putString(MediaMetadata.METADATA_KEY_TITLE, "微信扫一扫中控屏二维码");

        // bitmap may still be null here if no QR code has been generated yet.
        builder.putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap);
        AudioService.getInstance().activeMediaSession(builder);
    }

    /**
     * Empty input is ignored. The first non-empty code always passes because the stored qr_code is
     * still null.
     */
    public void updateQrCode(String qr_code){
        if(TextUtils.isEmpty(qr_code)){
            return;
        }
        if(!TextUtils.isEmpty(this.qr_code) && this.qr_code.equals(qr_code)){
            return;
        }

        Log.d(TAG, "updateQrCode:"+qr_code);

        // The old image is recycled before the new one is made, so the previous bitmap can no
        // longer be drawn.
        if(bitmap!=null) bitmap.recycle();

        // Example: a previous update at 1000 ms and this one at 61000 ms logs 60000.
        if(qrUpdateTime!=0){
            Log.d(TAG, "二维码更新时间："+(System.currentTimeMillis() - qrUpdateTime)+"毫秒");
        }
        qrUpdateTime = System.currentTimeMillis();

        this.qr_code = qr_code;

        // A null result leaves bitmap null, so hasQrImg reports false and the view branch below is
        // skipped.
        bitmap = QRcodeUtil.createQrImage(qr_code, 160, 160);

        if(bitmap!=null && binding!=null){
            binding.layoutCardScanPhone.imgQrCode.setImageBitmap(bitmap);
            // On the USB page the file is rewritten only while the dialog is showing; on the
            // Bluetooth page only the media session art is refreshed.
            if(ScanStep.usb_scan_car_qr.equals(scanStep) && isShowing){
                NetCardTool.updateMp3File(bitmap);
                SpeechControl.playText("二维码已更新，请重新插拔Usb数据线，再播放《扫码.mp3》");
            }
            if(ScanStep.ble_scan_car_qr.equals(scanStep)){
                updateMediaSession();
            }
            Log.d(TAG, "updateQrCode: success");
        }else{
            Log.d(TAG, "updateQrCode:"+(bitmap == null ? "bitmap is null" : "binding is null"));
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null silences close and
     * jump events.
     */
    public void setOnEventListener(ScanEventListener listener){
        this.listener = listener;
    }

    private void showVideo() {
        // The web dialog is built once and reused on later calls; its close button and dismiss
        // listener are attached only at creation.
        if(webViewDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            View view = getLayoutInflater().inflate(R.layout.dialog_webview, null);
            WebView webView = (WebView)view.findViewById(R.id.webview);
            webView.setWebViewClient(new WebViewClient());
            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            setting.setUseWideViewPort(true);
            setting.setLoadWithOverviewMode(true);

            setting.setDomStorageEnabled(true);
            setting.setDatabaseEnabled(true);

            setting.setMediaPlaybackRequiresUserGesture(false);
            webView.loadUrl("https://intro.example/wakeup_show.html");
            view.findViewById(R.id.close).setOnClickListener(view1 -> {
                webViewDialog.dismiss();
            });
            builder.setView(view);
            webViewDialog = builder.create();
            webViewDialog.setCanceledOnTouchOutside(false);
            // Undoes the steps below on any dismissal: clears ShortcutFragment.showIntroVideo and
            // restarts voice wake.
            webViewDialog.setOnDismissListener(dialogInterface -> {
                ShortcutFragment.showIntroVideo = false;
                VoiceWakeManager.start();
                Log.d(TAG, "close video");
            });
        }

        // AudioService is paused with arguments 1 and 5 before the page plays.
        AudioService.getInstance().pause(1);
        AudioService.getInstance().pause(5);

        // Voice wake stays off while the video page is shown; the dismiss listener turns it back
        // on.
        VoiceWakeManager.stop();

        ShortcutFragment.showIntroVideo = true;

        webViewDialog.show();

        Log.d(TAG, "show video");

        // Logs an analytics event each time the video is shown, including reuse of the existing
        // dialog.
        E.onEvent(EventType.personal_click_video);
    }

    @Override
    public void onPause() {
        // Dismissing here runs the dismiss listener, so voice wake restarts and the flag clears
        // whenever the fragment pauses.
        if(webViewDialog!=null && webViewDialog.isShowing()){
            webViewDialog.dismiss();
        }
        super.onPause();
    }

    public void usbStateUpdate(boolean isAttached) {
        // Only a detach while the USB page is shown rewrites the file from the current bitmap;
        // attaches and other pages are ignored.
        if(ScanStep.usb_scan_car_qr.equals(scanStep) && !isAttached){
            NetCardTool.updateMp3File(bitmap);
        }
    }

    /**
     * Reports whether the last accepted update produced an image; false before any update.
     */
    public boolean hasQrImg() {
        return bitmap!=null;
    }
}
