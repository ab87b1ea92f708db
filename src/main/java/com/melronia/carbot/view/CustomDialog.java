/*
 * Shows a full-screen modal dialog built from one of several inflated layouts. It can show a
 * title, content, sure and cancel buttons, a loading GIF and a once-per-second countdown. initView
 * inflates the layout picked by layoutId and caches its views. The showDialog overloads funnel
 * into the seven-argument version, which fills those views, wires the buttons through setButton
 * and shows the window. The inner CountTime writes the remaining seconds into the view chosen by
 * countTimeStyle and, on finish, notifies timeCountListener and dismisses. Every dismissal drops
 * the timer, and mContext must be an Activity because the show and finish paths cast it.
 */
package com.melronia.carbot.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ViewUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.dao.AudioBroadcast;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.Log;
import com.bumptech.glide.Glide;

import java.util.Objects;

public class CustomDialog extends Dialog {
    private static final String TAG = "CustomDialog";

    /**
     * Selects the layout inflated by initView; null or an unrecognised value gives the default
     * layout.
     */
    private String layoutId;

    private LinearLayout dialogLayout;
    private TextView text_title;
    private TextView text_content;
    private TextView text_cancel;
    private TextView text_sure;
    private TextView text_count_down;
    private ImageView img_loading;

    private Context mContext;

    /**
     * title, txt_sure and txt_cancel hold the base texts that onTick appends the seconds to, so
     * each tick rewrites the view instead of piling counts onto it.
     */
    private String title;
    private String txt_sure = "确定";
    private String txt_cancel = "取消";
    private String timeoutTip = "操作超时，请重试";
    /**
     * Chooses where CountTime.onTick writes the remaining seconds; it keeps whatever the last
     * seven-argument showDialog set, and is 0 (the title) before any call.
     */
    private int countTimeStyle;
    /**
     * Countdown length in ms used only by showLoading; 0 means showLoading starts no timer.
     */
    private long millisInFuture;
    /**
     * Last rounded remaining-seconds value computed by onTick.
     */
    private long time;

    /**
     * The single running countdown; each start path cancels the previous one first, and
     * clearCountTime sets it to null on cancel or dismiss.
     */
    private CountTime countTime;
    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;
    private DialogInterface.OnClickListener waitButtonClickListener;
    /**
     * Called from the dismiss listener, but setButton nulls it before a button-triggered dismiss,
     * so it fires only for other dismissals and must be set again after a button click.
     */
    private MyOnDismissListener onDismissListener;

    /**
     * Notified by CountTime.onFinish before the dialog is dismissed.
     */
    private TimeCountListener timeCountListener;

    private Animation rotateAnimation;

    // 全局控制是否可取消
    private boolean cancelable = false;
    /**
     * When true, a finished countdown also plays timeoutTip through AudioService after dismissing.
     */
    private boolean isSupportTimeOutTip = false;

    /**
     * Restarts the current countdown from its full original length; does nothing once
     * clearCountTime has dropped the timer after a cancel or dismiss.
     */
    public void resetTime(){
        Log.d(TAG, "resetTime: " + millisInFuture);
        if (countTime != null){
            countTime.cancel();
            countTime.start();
        }

    }

    /**
     * Uses the default layout and makes the dialog non-cancelable.
     */
    public CustomDialog(Context context) {
        this(context, (String) null);
    }

    /**
     * Re-inflates only when the id changes; null is ignored, so this cannot switch back to the
     * default layout.
     */
    public void setLayoutId(String v){
        if (v != null && !v.equals(layoutId)) {
            layoutId = v;
            initView();
        }
    }

    /**
     * The cancelable flags are set before initView, while dialogLayout is still null, so only the
     * Dialog-level flags change here; initView then clears the tap handler itself.
     */
    public CustomDialog(Context context, String layout_id) {
        super(context, R.style.DialogStyle);
        mContext = context;
        layoutId = layout_id;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

    /**
     * Unlike the string-id constructor, this leaves the Dialog's own cancelable default in place;
     * layoutId stays null, so the default layout is used.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        initView();
    }

    /**
     * Called again by setLayoutId: each call replaces the content view and looks up every cached
     * view afresh, so a layout lacking an id leaves that field null and the null checks elsewhere
     * skip it.
     */
    private void initView() {
        // 透明状态栏
        Window window = getWindow();
        // Lets the content draw behind a transparent status bar.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        LayoutInflater inflater = LayoutInflater.from(mContext);

        View rootView = null;
        if (layoutId == null) {
            rootView = inflater.inflate(R.layout.dialog_layout, null);
        } else {
            switch (layoutId) {
                case "1":
                    rootView = inflater.inflate(R.layout.dialog_layout1, null);
                    break;
                case "2":
                    rootView = inflater.inflate(R.layout.dialog_layout2, null);
                    break;
                case "3":
                    rootView = inflater.inflate(R.layout.dialog_layout3, null);
                    break;
                case "3_1":
                    rootView = inflater.inflate(R.layout.dialog_layout3_1, null);
                    break;
                case "4":
                    rootView = inflater.inflate(R.layout.dialog_layout4, null);
                    // Only layout "4" gets a close icon wired here; it dismisses without passing
                    // through setButton, so onDismissListener still fires.
                    ImageView close = rootView.findViewById(R.id.close);
                    if (close != null) {
                        close.setOnClickListener(view -> dismiss());
                    }
                    break;
                case "5":
                    rootView = inflater.inflate(R.layout.dialog_layout5, null);
                    break;
                case "7":
                    rootView = inflater.inflate(R.layout.dialog_layout7, null);
                    break;
                case "8":
                    rootView = inflater.inflate(R.layout.dialog_layout8, null);
                    break;
                default:
                    rootView = inflater.inflate(R.layout.dialog_layout, null);
                    break;
            }
        }
        if (rootView != null) {
            text_title = rootView.findViewById(R.id.text_title);
            text_content = rootView.findViewById(R.id.text_content);
            text_cancel = rootView.findViewById(R.id.text_cancel);
            text_sure = rootView.findViewById(R.id.text_sure);
            text_count_down = rootView.findViewById(R.id.text_count_down);
            img_loading = rootView.findViewById(R.id.img_loading);
            // dialogLayout is the tap target that setCanceledOnTouchOutside attaches cancel() to.
            dialogLayout = rootView.findViewById(R.id.dialog_layout);
            setContentView(rootView);
        }

        // dialog消失
        setOnCancelListener(dialogInterface -> {
            clearCountTime();
        });

        // Every dismissal resets the dialog to non-cancelable, so a caller that wants tap-to-close
        // must set it again before each show.
        setOnDismissListener(dialog -> {
            clearCountTime();
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });

        setOnShowListener(dialog -> {
            Log.d(TAG, "dialog show");
        });

        // Runs after dialogLayout is looked up, so it removes any tap-to-cancel handler from a
        // freshly inflated layout.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows with no title, no content and no timeout; which button appears still depends on the
     * listeners set.
     */
    public void showDialog() {
        showDialog(null, null, 0L, false);
    }

    public void showDialog(String title, String content, long timeout, boolean isCenter) {
        showDialog(title, content, null, timeout, isCenter);
    }

    /**
     * Button choice follows the registered listeners, positive first: a positive listener shows
     * only the sure button (default text is the current txt_sure) with the count on it (style 1);
     * otherwise a negative listener shows only the cancel button (style 2); with neither, both
     * buttons hide and the count goes to the count view (style 3).
     */
    public void showDialog(String title, String content, String buttonText, long timeout, boolean isCenter) {
        if (positiveButtonClickListener != null) {
            showDialog(title, content, buttonText == null ? txt_sure : buttonText, null, timeout, 1, isCenter);
        } else if (negativeButtonClickListener != null) {
            showDialog(title, content, null, buttonText == null ? txt_cancel : buttonText, timeout, 2, isCenter);
        } else {
            showDialog(title, content, null, null, timeout, 3, isCenter);
        }
    }

    public void setTitle(String text) {
        title = text;
    }

    /**
     * The timer is created on the UI thread so its ticks can update the views. A zero millis only
     * cancels the running timer, starts nothing and keeps the previous listener.
     */
    public void startCountTime(long millis, TimeCountListener listener) {
        ViewUtils.runOnUiThread(() -> {
            if (countTime != null) {
                countTime.cancel();
            }
            if (millis != 0) {
                countTime = new CountTime(millis, 1000);
                countTime.start();
                setTimeCountListener(listener);
            }
        });
    }

    public void setSupportTimeOutTip(boolean v){
        isSupportTimeOutTip = v;
    }

    public void setMillisInFuture(long time) {
        millisInFuture = time;
    }

    /**
     * Fills the content view (hidden when the text is empty), starts the loading GIF and, if
     * setMillisInFuture gave a nonzero length, a fresh countdown whose ticks follow the
     * countTimeStyle left by the last showDialog. Unlike showDialog, it does not check whether the
     * Activity is finishing.
     */
    public void showLoading(String content) {
        if (text_content != null) {
            if (TextUtils.isEmpty(content)) {
                text_content.setVisibility(View.GONE);
            } else {
                text_content.setVisibility(View.VISIBLE);
                text_content.setText(content);
            }
        }
        if (img_loading != null) {
            Glide.with(mContext).asGif().load(R.drawable.loading).into(img_loading);
        }
        if (millisInFuture != 0) {
            if (countTime != null) {
                countTime.cancel();
            }
            countTime = new CountTime(millisInFuture, 1000);
            countTime.start();
        }
        show();

        // 显示全屏
        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Needs a content view in the layout; true only while the content is shown and contains a
     * fixed marker phrase, so callers can tell which loading message is up.
     */
    public boolean isSearchContactLoading() {
        String content = text_content.getText().toString();
        return text_content.isShown() && content.contains("联系人");
    }

    /**
     * Same check as isSearchContactLoading with a different marker phrase.
     */
    public boolean isSearchUnreadLoading() {
        String content = text_content.getText().toString();
        return text_content.isShown() && content.contains("微信新消息");
    }

    public boolean isShow() {
        return isShowing();
    }

    /**
     * @param title    标题
     * @param content  内容
     * @param sure     确定按钮
     * @param cancel   取消按钮
     * @param timeout  计时时长
     * @param countTimeStyle 显示哪个按钮的计时
     * @param isCenter 内容显示是否居中
     */
    public void showDialog(String title, String content, String sure, String cancel, long timeout, int countTimeStyle, boolean isCenter) {
        // countTimeStyle picks where the countdown shows: 0 the title, 1 the sure button, 2 the
        // cancel button, 5 the sure button with a seconds suffix. Any other value uses the count
        // view, which is made visible here only for 3. A zero timeout starts no countdown and leaves a
        // running one going.
        Log.d(TAG, "showDialog");

        // A nonzero timeout always replaces any running timer with a fresh one ticking every
        // second.
        if (timeout != 0) {
            if (countTime != null) {
                countTime.cancel();
            }
            countTime = new CountTime(timeout, 1000);
            countTime.start();
        } else {
            // With no timeout the count view is hidden, but a timer already running keeps ticking.
            if (text_count_down != null) {
                text_count_down.setVisibility(View.GONE);
            }
        }

        // 标题，视配置决定显不显示
        if (title != null && text_title != null) {
            text_title.setText(title);
        }
        // Stored even when the layout has no title view, because style 0 in onTick rebuilds the
        // title from it.
        this.title = title;
        // 确定按钮/视配置显不显示
        this.txt_sure = sure;
        // 取消按钮/视配置显不显示
        this.txt_cancel = cancel;
        // 时长针对哪个按钮
        this.countTimeStyle = countTimeStyle;

        if (text_title != null) {
            text_title.setVisibility(title != null ? View.VISIBLE : View.GONE);
        }

        if (text_content != null) {
            if (content != null) {
                text_content.setVisibility(View.VISIBLE);
                text_content.setText(content);
                if (isCenter) {
                    text_content.setGravity(Gravity.CENTER);
                } else {
                    text_content.setGravity(Gravity.START);
                }
            } else {
                text_content.setVisibility(View.GONE);
            }
        }

        // A null text hides that button, so passing null for sure or cancel removes it from the
        // dialog.
        setButton(text_sure, sure, positiveButtonClickListener, BUTTON_POSITIVE);
        setButton(text_cancel, cancel, negativeButtonClickListener, BUTTON_NEGATIVE);


        // The views are already updated, but a finishing or destroyed Activity gets no show(); a
        // timer started above is not cancelled here.
        if (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed()) {
            Log.d(TAG, mContext.getClass().getSimpleName());
            return;
        }

        if (text_count_down != null) {
            text_count_down.setVisibility(countTimeStyle == 3 ? View.VISIBLE : View.GONE);
        }
        if (img_loading != null) {
            Glide.with(mContext).asGif().load(R.drawable.loading).into(img_loading);
        }
        // setLayout follows show() so the window fills the screen at its final size.
        show();

        // 显示全屏
        Objects.requireNonNull(getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * The click handler nulls onDismissListener before dismissing, then reports the click with
     * this dialog and which (BUTTON_POSITIVE or BUTTON_NEGATIVE). A null listener leaves any
     * handler from an earlier call attached.
     */
    private void setButton(TextView textView, String text, OnClickListener listener, int which) {
        if (textView != null) {
            if (listener != null) {
                textView.setOnClickListener(view -> {
                    onDismissListener = null;
                    dismiss();
                    listener.onClick(this, which);
                });
            }

            if (text != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors the last value given to setCancelable, which the string-id constructor and every
     * dismissal set to false.
     */
    public boolean isCancelable() {
        return this.cancelable;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);

        // Still null when the constructor calls this before initView. Only a true value attaches
        // the tap handler; false removes it.
        if (dialogLayout != null) {
            // 如果外部可点击，则点击关闭弹窗
            if (cancel) {
                dialogLayout.setOnClickListener(view -> {
                    cancel();
                });
            } else {
                dialogLayout.setOnClickListener(null);
            }
        }
    }

    public void setPositiveButtonClickListener(OnClickListener listener) {
        positiveButtonClickListener = listener;
    }

    public void setNegativeButtonClickListener(OnClickListener listener) {
        negativeButtonClickListener = listener;
    }

    public void setWaitButtonClickListener(DialogInterface.OnClickListener listener) {
        waitButtonClickListener = listener;
    }

    public void setOnDismissListener(MyOnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * Runs the handler setButton attached, so it dismisses and calls the positive listener; with
     * no handler attached the click does nothing.
     */
    public void clickPositiveButton() {
        if (text_sure != null) {
            text_sure.performClick();
        }
    }

    /**
     * Nulling the field makes later resetTime calls no-ops until a new timer is started.
     */
    private void clearCountTime() {
        Log.d(TAG, "clearCountTime: ");
        if (countTime != null) {
            countTime.cancel();
        }
        countTime = null;
    }

    public void setTimeCountListener(TimeCountListener listener) {
        timeCountListener = listener;
    }

    public void showDialog(String title, String content) {
    }

    /**
     * Callback for a dismissal that did not come from a sure or cancel button click.
     */
    public interface MyOnDismissListener {
        void onDismiss();
    }

    public interface TimeCountListener {
        void onFinish();
    }

    public interface TimeOutListener {
        void onTimeOut();
    }

    class CountTime extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        CountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds to the nearest second: 4,600 ms left gives 4.6, shown as 5; 4,400 ms gives 4.
            time = Math.round(millisUntilFinished / 1000f);
            Log.d(TAG, "onTick: " + time);
            switch (countTimeStyle) {
                case 0:
                    // 标题显示倒计时
                    if (text_title != null) {
                        // Appends the count in full-width parentheses to the stored base text,
                        // e.g. the title followed by "（5）".
                        text_title.setText(title + "（" + time + "）");
                    }
                    break;
                case 1:
                    // 确认键显示倒计时
                    if (text_sure != null) {
                        text_sure.setText(txt_sure + "（" + time + "）");
                    }
                    break;
                case 2:
                    // 取消键显示倒计时
                    if (text_cancel != null) {
                        text_cancel.setText(txt_cancel + "（" + time + "）");
                    }
                    break;
                case 5:
                    if (text_sure != null) {
                        // Style 5 adds a seconds unit after the parenthesised count.
                        text_sure.setText(txt_sure + "（"+time+"）秒" );
                    }
                    break;
                default:
                    // 内容显示倒计时
                    if (text_count_down != null) {
                        text_count_down.setText(time + "");
                        // Hides the count view once the rounded value reaches 0.
                        text_count_down.setVisibility(0 != time ? View.VISIBLE : View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void onFinish() {
            // The listener runs first, while the dialog is still showing; dismiss then fires the
            // dismiss listener, which clears the timer and calls onDismissListener.
            Log.d(TAG, "onFinish");
            // 倒计时结束

            if (timeCountListener != null) {
                timeCountListener.onFinish();
            }

            // mContext must be an AppCompatActivity here; when it is destroyed, nothing is
            // dismissed and no tip plays.
            if (!((AppCompatActivity)mContext).isDestroyed()) {
                dismiss();
                if (isSupportTimeOutTip) {
                    AudioService.getInstance().play(new AudioBroadcast(0, timeoutTip, 1));
                }
            }
        }
    }
}
