/*
 * Shows a full-width popup at the bottom of the activity for editing the shared
 * MainApp.wechatOptions: send mode, reply mode and the useLink flag. The constructor inflates the
 * layout and attaches every option button to onClick. It then calls init, which selects the stored
 * values, so the popup opens showing the current settings. Each click writes its option straight
 * into the shared object and restyles that group. Closing by any route passes through dismiss,
 * which clears the dimmed backdrop and saves the config on a background thread. Switching useLink
 * off needs a confirmation dialog first.
 */
package com.melronia.carbot.wechat.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.databinding.PopupWxSettingBinding;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.view.CustomDialog;

public class WxSettingPopup extends PopupWindow implements View.OnClickListener {

    private static final String TAG = "WxSettingPopup";

    /**
     * Restores the stored choices by simulating clicks, so both the styling and the write-back
     * come from onClick; this relies on initView having attached the listeners already.
     */
    protected void init() {
        //1语音发送 2倒计时发送
        int sendMode = MainApp.wechatOptions.sendMode;
        // A sendMode other than 1 or 2 matches no case, leaving both send buttons unstyled and the
        // value as it was.
        switch (sendMode) {
            case 1:
                binding.textSpeech.performClick();
                break;
            case 2:
                binding.textCountdown.performClick();
                break;
        }
        //1无需询问 2仅对人询问 3全员询问
        int replyMode = MainApp.wechatOptions.replyMode;
        // Likewise, a replyMode outside 1 to 3 highlights none of the three buttons.
        switch (replyMode) {
            case 1:
                binding.textNoAsk.performClick();
                break;
            case 2:
                binding.textOnlyPerson.performClick();
                break;
            case 3:
                binding.textAllAsk.performClick();
                break;
        }

        //true 保留原音 false 关闭原音
        boolean useLink = MainApp.wechatOptions.useLink;
        // useLink is styled directly instead of through performClick, because clicking linkClose
        // opens the confirmation dialog rather than applying the choice.
        if (useLink) {
            binding.linkOpen.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
            binding.linkOpen.setTextColor(mAct.getResources().getColor(R.color.light));
            binding.linkClose.setBackground(null);
            binding.linkClose.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
        } else {
            binding.linkClose.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
            binding.linkClose.setTextColor(mAct.getResources().getColor(R.color.light));
            binding.linkOpen.setBackground(null);
            binding.linkOpen.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
        }
    }

    /**
     * Host activity; it supplies drawables, colours and, in showPop, the decor view that anchors
     * the popup.
     */
    private BaseActivity mAct;

    /**
     * Bound to the inflated popup layout in initView and read by every other method.
     */
    private PopupWxSettingBinding binding;

    public WxSettingPopup(BaseActivity act) {
        super(act);
        mAct = act;
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup, and
        // that close still goes through dismiss and saves.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // The order matters: init reads binding and fires the click listeners, both of which are
        // created in initView.
        initView();
        init();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window itself has no background; the dimming is painted on popRoot in showPopup
        // instead.
        setBackgroundDrawable(null);
        binding = PopupWxSettingBinding.bind(LayoutInflater.from(mAct).inflate(R.layout.popup_wx_setting, null));
        setContentView(binding.getRoot());
        binding.textCountdown.setOnClickListener(this);
        binding.textSpeech.setOnClickListener(this);
        binding.textAllAsk.setOnClickListener(this);
        binding.textNoAsk.setOnClickListener(this);
        binding.textOnlyPerson.setOnClickListener(this);
        binding.linkOpen.setOnClickListener(this);
        binding.linkClose.setOnClickListener(this);
        // This button only closes the popup; the saving happens in dismiss.
        binding.textComplete.setOnClickListener(view -> dismiss());
    }

    /**
     * Anchoring on the decor view places the popup at the bottom of the whole window.
     */
    public void showPop() {
        showPopup(mAct.getWindow().getDecorView());
    }

    /**
     * Every close path ends here, so the config is written on each close, even when nothing
     * changed.
     */
    public void dismiss() {
        // Clears the backdrop tint that showPopup applied.
        binding.popRoot.setBackground(mAct.getDrawable(android.R.color.transparent));
        super.dismiss();
        // The options were already updated in place by onClick, so this step only persists them.
        saveSetting();
    }

    public void showPopup(View view) {
        // Set before showAtLocation, because an animation style takes effect on the next show.
        setAnimationStyle(R.style.pop_anim_style);
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Tints popRoot with color_bg_pop once the popup is showing, dimming what lies behind the
        // options; dismiss removes the tint.
        binding.popRoot.setBackground(mAct.getDrawable(R.color.color_bg_pop));
    }

    /**
     * Starts a fresh thread on each call to run CommUtil.saveWxConfig off the UI thread; dismiss
     * returns without waiting for it.
     */
    private void saveSetting() {
        new Thread() {
            @Override
            public void run() {
                CommUtil.saveWxConfig();
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // Each case writes one value into MainApp.wechatOptions and restyles its group. The chosen
        // view gets bg_green_radius_6 with light text, and its siblings lose their background and
        // return to textColorPrimary. For example, tapping text_only_person sets replyMode to 2
        // and highlights only that button of the three.
        switch (view.getId()) {
            case R.id.text_countdown:
                Log.d(TAG, "onClick: 2");
                MainApp.wechatOptions.sendMode = 2;
                binding.textSpeech.setBackground(null);
                binding.textSpeech.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                binding.textCountdown.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
                binding.textCountdown.setTextColor(mAct.getResources().getColor(R.color.light));
                break;
            case R.id.text_speech:
                Log.d(TAG, "onClick: 1");
                MainApp.wechatOptions.sendMode = 1;
                binding.textSpeech.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
                binding.textSpeech.setTextColor(mAct.getResources().getColor(R.color.light));
                binding.textCountdown.setBackground(null);
                binding.textCountdown.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                break;
            case R.id.text_all_ask:
                Log.d(TAG, "onClick: 5");
                MainApp.wechatOptions.replyMode = 3;
                binding.textNoAsk.setBackground(null);
                binding.textNoAsk.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                binding.textOnlyPerson.setBackground(null);
                binding.textOnlyPerson.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                binding.textAllAsk.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
                binding.textAllAsk.setTextColor(mAct.getResources().getColor(R.color.light));
                break;
            case R.id.text_no_ask:
                Log.d(TAG, "onClick: 3");
                MainApp.wechatOptions.replyMode = 1;
                binding.textNoAsk.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
                binding.textNoAsk.setTextColor(mAct.getResources().getColor(R.color.light));
                binding.textOnlyPerson.setBackground(null);
                binding.textOnlyPerson.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                binding.textAllAsk.setBackground(null);
                binding.textAllAsk.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                break;
            case R.id.text_only_person:
                Log.d(TAG, "onClick: 4");
                MainApp.wechatOptions.replyMode = 2;
                binding.textNoAsk.setBackground(null);
                binding.textNoAsk.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                binding.textOnlyPerson.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
                binding.textOnlyPerson.setTextColor(mAct.getResources().getColor(R.color.light));
                binding.textAllAsk.setBackground(null);
                binding.textAllAsk.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                break;

            // Turning useLink on takes effect at once, without confirmation.
            case R.id.link_open:
                Log.d(TAG, "onClick: 6");
                MainApp.wechatOptions.useLink = true;
                binding.linkOpen.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
                binding.linkOpen.setTextColor(mAct.getResources().getColor(R.color.light));
                binding.linkClose.setBackground(null);
                binding.linkClose.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                break;

            // Turning it off is deferred: nothing changes until the dialog's negative-button
            // listener sets useLink to false and restyles. The positive listener only closes the
            // dialog and keeps the current value.
            case R.id.link_close:
                Log.d(TAG, "onClick: 7");
                CustomDialog dialog = new CustomDialog(mAct, "7");
                dialog.setNegativeButtonClickListener((dialogInterface, i) -> {
                    Log.d(TAG, "onClick: 8");
                    MainApp.wechatOptions.useLink = false;
                    binding.linkClose.setBackground(mAct.getDrawable(R.drawable.bg_green_radius_6));
                    binding.linkClose.setTextColor(mAct.getResources().getColor(R.color.light));
                    binding.linkOpen.setBackground(null);
                    binding.linkOpen.setTextColor(mAct.getResources().getColor(R.color.textColorPrimary));
                    dialog.dismiss();
                });
                dialog.setPositiveButtonClickListener((dialogInterface, i
                ) -> dialog.dismiss());
                // The message warns that with the original audio off, the other party cannot hear
                // the original voice when text recognition is inaccurate, and it recommends
                // keeping the audio.
                dialog.showDialog("温馨提示",
                        "若关闭原音，将可能出现文字识别不准确时对方无法听到原声的风险，建议您保留",
                        "取消", "坚持关闭",
                        0L, 0, false);
                break;

            // Other view ids are ignored.
            default:
        }
    }

}
