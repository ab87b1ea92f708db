/*
 * Runs the phone-number login screen. It starts with both input panels hidden behind a loading
 * dialog and tries a one-click login through LoginHelper; if that is not used, it falls back to a
 * phone panel and then a verification-code panel. Requesting a code is a direct OkHttp GET; an
 * "OK" reply starts a 60-second resend countdown and switches to the code panel. Submitting the
 * code calls cloudService.login and arms a 10-second timeout. The reply comes back as a local
 * broadcast on the "CloudService" action and either starts the post-login sync in agree() or
 * returns to the phone panel with a toast. The flags isHideAll, isTimeout and isInPause gate these
 * steps, and a LiveEventBus config event picks the next screen from the Bluetooth state.
 */
package com.melronia.carbot.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.config.Global;
import com.melronia.carbot.config.ServerRedirect;
import com.melronia.carbot.dao.RecentPlayBean;
import com.melronia.carbot.databinding.ActivityLoginBinding;
import com.melronia.carbot.guide.Guide1Activity;
import com.melronia.carbot.helper.E;
import com.melronia.carbot.helper.EventType;
import com.melronia.carbot.helper.LoginHelper;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.media.util.MusicPlayerController;
import com.melronia.carbot.util.CommUtil;
import com.melronia.carbot.util.FileUtil;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.TimeCount;
import com.melronia.carbot.util.statusbar.StatusBarUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private ActivityLoginBinding binding;
    private String phone;
    /**
     * True from hideAll() until showInputPhoneView() runs; while it is true, every failed or
     * unusable login reply reopens the phone panel.
     */
    private boolean isHideAll;
    /**
     * Drives the resend button: 60 seconds in total, ticking once per second, and it is restarted
     * on every successful code request.
     */
    private TimeCount time;
    private ProgressDialog dialog;
    private boolean isInPause;
    /**
     * Set by timeoutRunnable and reset on each login click; while it is true, late login replies
     * are dropped by the receiver.
     */
    private boolean isTimeout = false;
    /**
     * Written by the global layout listener in onCreate and read by onResume and onPause to decide
     * whether to show or hide the keyboard.
     */
    private boolean isShowSoftkeyboard = false;
    private Toast toast;
    /**
     * Static, so other classes can read it; it is true only between onResume and onPause.
     */
    public static boolean isInLogin;
    /**
     * Comes from the "use_phone" intent extra; when true, the one-click attempt is skipped and the
     * phone panel is shown directly.
     */
    private boolean use_phone;
    /**
     * Holds the result of LoginHelper.jumpToLogin; once true, every later checkUseInput call goes
     * straight to the phone panel instead of trying again.
     */
    private boolean oneClickLoginStarted;

    /**
     * Posted 10 s after the login button is pressed; the receiver removes it when a reply arrives
     * first, otherwise it closes the dialog and blocks later replies.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
            isTimeout = true;
            toastLong("请求超时");
        }
    };
    private Handler handler;
    /**
     * Set only on a successful reply; agree() returns at once while this is still null.
     */
    private Intent nextIntent;
    private boolean isHideSoftKeyBoardOnBack = false;

    /**
     * Receives every broadcast on the "CloudService" action. The order matters: a timed-out
     * attempt is ignored, then the timeout is cancelled and the dialog closed before the reply is
     * parsed. A reply that has "msg" counts as success; anything else is treated as an error.
     */
    protected BroadcastReceiver CloudBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "CloudBroadcastReceive");
            // Triggers go out on the same action; only a login reply carries "result".
            if (isTimeout || !intent.hasExtra("result")) {
                return;
            }
            handler.removeCallbacks(timeoutRunnable);
            dismissDialog();
            String result = intent.getStringExtra("result");

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    //非错误
                    if (jsonObject.has("msg")) {
                        // If no phone number is known, either typed here or held by LoginHelper,
                        // the login cannot go on; the phone panel is shown only if the screen is
                        // still in its hidden initial state.
                        if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(LoginHelper.getInstance().getPhone())) {
                            if (isHideAll) showInputPhoneView();
                        } else {
                            // A one-click login leaves the phone field empty, so the number is
                            // taken from LoginHelper.
                            if (TextUtils.isEmpty(phone)) {
                                phone = LoginHelper.getInstance().getPhone();
                            }
                            nextIntent = new Intent(LoginActivity.this, MainPageActivity.class);
                            // agree() needs nextIntent to be set first, or it does nothing.
                            agree();
                            MobclickAgent.onProfileSignIn("" + Config.userid);
                            E.LoginEvent();
                        }
                    } else {
                        // The "info" value is itself a JSON string that is parsed a second time;
                        // for example {"info":"{\"err\":\"bad code\"}"} toasts "bad code", and any
                        // other shape gets the generic unknown-error toast.
                        String infoStr = jsonObject.optString("info");
                        if (infoStr != null) {
                            JSONObject info = new JSONObject(infoStr);
                            if (info.has("err")) {
                                String err = info.getString("err");
                                if (!TextUtils.isEmpty(err)) {
                                    toastLong(err);
                                } else toastLong("未知错误");
                            } else {
                                toastLong("未知错误");
                            }
                        } else toastLong("未知错误");
                        if (isHideAll) showInputPhoneView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isHideAll) showInputPhoneView();
                }
            } else {
                if (isHideAll) showInputPhoneView();
            }
        }
    };

    /**
     * Builds the code-request URL from the pass value, the stored phone and the current epoch
     * millis, so phone must already be set by the text watcher or the send button.
     */
    private void requestSms() {
        String pass = CommUtil.getPass();
        String url = Config.REQUEST_SMS + "?pass=" + pass + "&phone=" + phone + "&time=" + System.currentTimeMillis();
        requestSms(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this, true);

        initLayout();
        handler = new Handler();


        // 60000 ms in total with a tick every 1000 ms. onTick rounds milliseconds to seconds, so
        // 59400 ms shows as 59. The button stays disabled until onFinish.
        time = new TimeCount(60000, 1000);
        time.setTimeCountListener(new TimeCount.TimeCountListener() {
            @Override
            public void onFinish() {
                binding.btnRepeatSend.setText(getString(R.string.repeat_send));
                binding.btnRepeatSend.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                String value = String.format("重新发送（%ds）", Math.round((float) millisUntilFinished / 1000));
                binding.btnRepeatSend.setText(value);
                binding.btnRepeatSend.setEnabled(false);
            }
        });
        // Registered before any login can be sent and unregistered in onDestroy, so replies reach
        // only a live activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(CloudBroadcastReceiver,
                new IntentFilter("CloudService"));

        use_phone = getIntent().getBooleanExtra("use_phone", false);

        // hideAll sets isHideAll before checkUseInput runs, so on first launch the "phone panel
        // hidden and not in initial state" branch is false and the one-click attempt is made.
        hideAll();
        checkUseInput();

        //监听软键盘弹出或收起
        binding.constraintLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //获取当前界面可视部分
            LoginActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = getWindow().getDecorView().getHeight();
            Log.d(TAG, "screenHeight:" + screenHeight);
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int keyboardHeight = screenHeight - r.bottom;
            isShowSoftkeyboard = keyboardHeight > 0;
            if (binding.constraintLayout.getLayoutParams().height != r.bottom) {
                binding.constraintLayout.getLayoutParams().height = r.bottom;
                binding.constraintLayout.requestLayout();
            }
        });
        // The observer is bound to this activity's lifecycle. With no bound device it opens the
        // search screen in a fresh task. If the guide is unfinished and a device exists, it opens
        // the guide and records the entry time. Otherwise it starts a device search and opens the
        // main page in a fresh task.
        LiveEventBus.get("LD_KEY_APP_CONFIG_RT", Object.class).observe(this, o -> {
            if (BluetoothService.bindBluetooth.isEmpty()) {
                startActivity(new Intent(this, SearchBluetoothActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                if (!Global.finishGuide && BluetoothService.hasDevice) {
                    startActivity(new Intent(this, Guide1Activity.class));
                    E.onEvent(EventType.guide_enter);
                    Global.enterGuideTime = System.currentTimeMillis();
                } else {
                    bluetoothService.searchDevice();
                    startActivity(new Intent(this, MainPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
    }

    private void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    private void toastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Cancels the previous toast so rapid messages replace each other instead of queueing; each
     * one is shown 400 px above the bottom edge.
     */
    private void toast(String msg, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(LoginActivity.this, msg, duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 400);
        toast.show();
    }

    /**
     * 控件初始化，及点击事件处理
     */
    private void initLayout() {
        binding.phone.setFocusable(true);
        binding.phone.setFocusableInTouchMode(true);

        // Exactly 11 characters stores the number and enables the send button. Longer input is cut
        // to its first 11 characters and the cursor moved to the end; that setText fires this
        // watcher again with 11 characters, which then enables the button.
        binding.phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) return;
                String text = s.toString();
                if (text.length() == 11) {
                    phone = text;
                    binding.btnSendCode.setEnabled(true);
                } else {
                    binding.btnSendCode.setEnabled(false);
                    if (text.length() > 11) {
                        String substring = text.substring(0, 11);
                        binding.phone.setText(substring);
                        binding.phone.setSelection(substring.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fewer than 4 characters shows the resend button; 4 or more replaces it with the login
        // button.
        binding.verificationCode.setTextChangeListener((s, start, before, count) -> {
            if (s.toString().length() < 4) {
                binding.btnRepeatSend.setVisibility(View.VISIBLE);
                binding.btnLogin.setVisibility(View.GONE);
            } else {
                binding.btnRepeatSend.setVisibility(View.GONE);
                binding.btnLogin.setVisibility(View.VISIBLE);
            }
        });
        // The 200 ms delay lets the view settle before the keyboard is requested.
        binding.verificationCode.setOnClickListener(v -> v.postDelayed(() -> showSoftInput(v),200));
        binding.license.setText(getClickableSpan("登录即代表您同意车小明《出行隐私》协议及《用户协议》"));
        binding.license.setMovementMethod(LinkMovementMethod.getInstance());
        // The number is re-read from the field and checked with RegexUtils.isMobileSimple before
        // any network request is made.
        binding.btnSendCode.setOnClickListener(v -> {
            phone = binding.phone.getText().toString();
            if (RegexUtils.isMobileSimple(phone)) {
                requestSms();
            } else toast("请输入正确的手机号");
        });
        binding.btnRepeatSend.setOnClickListener(v -> requestSms());

        binding.btnBack.setOnClickListener(v -> {
            showInputPhoneView();
        });

        // An empty code only toasts. Otherwise the dialog and the 10 s timeout start, and
        // isTimeout is reset so the coming reply is accepted.
        binding.btnLogin.setOnClickListener(v -> {
            Editable input = binding.verificationCode.getText();
            String code = "";
            if (input != null) {
                code = input.toString();
            }

            if (TextUtils.isEmpty(code)) {
                toast("请输入验证码");
                return;
            }
            showProgressDialog("正在登录...");
            handler.postDelayed(timeoutRunnable, 10000);
            isTimeout = false;
            if (cloudService != null)
                cloudService.login(phone, code, 1);
            else {
                // If cloudService is not yet bound, one retry runs after 500 ms. If it is still
                // null then, nothing is sent and the timeout ends the attempt after 10 s.
                String finalCode = code;
                handler.postDelayed(() -> {
                    if (cloudService != null)
                        cloudService.login(phone, finalCode, 1);
                    else
                        Log.d(TAG, "cloudService is null");
                }, 500);
            }
            E.clickEvent(EventType.press_login_btn);
        });
    }

    /**
     * Goes to the phone panel when phone login is forced, when one-click was already started, or
     * when the phone panel is hidden outside the initial state. Otherwise it asks LoginHelper to
     * start one-click: false falls back to the phone panel, and true hides the keyboard and waits
     * for a broadcast or activity result.
     */
    private void checkUseInput() {
        //如果需要验证码登录
        if (use_phone || oneClickLoginStarted || !binding.constraintPhone.isShown() && !isHideAll) {
            showInputPhoneView();
            return;
        }
        oneClickLoginStarted = LoginHelper.getInstance().jumpToLogin(this);
        if (!oneClickLoginStarted) {
            showInputPhoneView();
        } else {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult:" + requestCode);
        // Request code 1000 runs checkUseInput again; since oneClickLoginStarted is then true,
        // this always lands on the phone panel.
        if(requestCode == 1000) {
            checkUseInput();
        }
    }

    /**
     * Keeps only the login token from the stored user info: it reads the token, deletes the
     * record, restores the token and saves. Data requests are then spaced out on baseHandler at 0,
     * 100, 200, 300, 400 and 500 ms. The temp log is cleared whether or not cloudService is bound.
     */
    private void agree() {
        Log.d(TAG, "agree: 0");
        if (nextIntent == null) return;
        KeyboardUtils.hideSoftInput(this);
        Log.d(TAG, "agree: 1");
        String loginToken = MainApp.getUserInfo().getLoginToken();
        MainApp.getUserInfo().delete();
        MainApp.getUserInfo().setLoginToken(loginToken);
        MainApp.getUserInfo().save();

        if (cloudService != null) {
            Log.d(TAG, "agree: 2");
            try {
                JSONObject post = new JSONObject();
                post.put("type", 0);
                cloudService.swapData(13, post.toString());
                baseHandler.postDelayed(() -> cloudService.swapData(15, post.toString()), 100);
                baseHandler.postDelayed(() -> cloudService.swapData(18, post.toString()), 400);
                baseHandler.postDelayed(RecentPlayBean::findFmRecent, 200);
                baseHandler.postDelayed(RecentPlayBean::findMusicRecent, 300);
                baseHandler.postDelayed(() -> {
                    try {
                        JSONObject post2 = new JSONObject();
                        // Reads the address-history table whose name is suffixed with
                        // Config.userid, so Config.userid must already be set by the login reply.
                        post2.put("reads", new JSONObject()).put("db_type","mongo").put("table_name", "user_addr_history_" + Config.userid)
                                .put("type", 0);
                        cloudService.swapData(10, post2.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },500);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FileUtil.clearTmpLog();
    }

    /**
     * The dialog is posted to the handler because this method is also called from OkHttp's
     * callback thread during the retry. Only the part before '?' is logged, which keeps the query
     * out of the log. Each call builds a new client with 10 s call, connect and read timeouts.
     */
    private void requestSms(String url) {
        handler.post(this::showProgressDialog);
        Log.d("Login", "requestSms:" + url.split("\\?")[0]);
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(ServerRedirect.INTERCEPTOR)
                .callTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d(TAG, "onFailure: " + call.toString() + " " + e.getMessage());
                //如果域名获取验证码失败，尝试用ip
                if (url.contains("portal.example")) {
                    String ip = url.replace("portal.example", "203.0.113.10");
                    requestSms(ip);
                } else {
                    dismissDialog();
                    runOnUiThread(() -> toast("网络异常，请重试"));
                }
            }


            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Runs on OkHttp's thread, so UI changes go through runOnUiThread. The body is
                // read once. Code "OK" means success, otherwise the reply's "err" text or the
                // generic warning is toasted.
                boolean success = false;
                dismissDialog();
                String warn = "未知错误";
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d(TAG, "onResponse: " + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String code = jsonObject.optString("code");
                        if ("OK".equals(code)) {
                            success = true;
                            // Cancel before start so a resend restarts the countdown from 60
                            // instead of running two timers.
                            time.cancel();
                            time.start();
                            runOnUiThread(() -> showVerificationCodeView());
                        } else {
                            if (jsonObject.has("err"))
                                warn = jsonObject.getString("err");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!success) {
                    String finalWarn = warn;
                    runOnUiThread(() -> toast(finalWarn, Toast.LENGTH_LONG));
                }
            }
        });
    }

    /**
     * Switches panels only from the hidden or code state, then re-checks the send button because
     * the watcher fires only on text changes. It clears isHideAll and skips the keyboard while
     * paused.
     */
    public void showInputPhoneView() {
        Log.d(TAG, "showInputPhoneView");
        dismissDialog();
        //显示输入手机号的页面
        if (isHideAll || !binding.constraintPhone.isShown()) {
            binding.constraintPhone.setVisibility(View.VISIBLE);
            binding.constraintCode.setVisibility(View.GONE);
        }
        if (binding.phone.getText().length() == 11) {
                binding.btnSendCode.setEnabled(true);
        } else {
            binding.btnSendCode.setEnabled(false);
            binding.phone.requestFocus();
        }
        isHideAll = false;
        if (!isInPause) {
            KeyboardUtils.showSoftInput(binding.phone);
        }
        Log.d(TAG, "showInputPhoneView end");
    }

    private void showSoftInput(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v, 0);
        Log.d(TAG, "showSoftInput 显示软件盘");
    }

    /**
     * Enters the initial state: both panels hidden, isHideAll set and the loading dialog shown
     * until a panel is chosen.
     */
    private void hideAll() {
        binding.constraintCode.setVisibility(View.GONE);
        binding.constraintPhone.setVisibility(View.GONE);
        isHideAll = true;
        showProgressDialog("加载中...");
    }

    /**
     * Clearing the code field fires its change listener with length 0, which shows the resend
     * button. The button stays disabled until the countdown finishes.
     */
    private void showVerificationCodeView() {
        if (!binding.constraintCode.isShown()) {
            binding.constraintPhone.setVisibility(View.GONE);
            binding.constraintCode.setVisibility(View.VISIBLE);
        }
        binding.textPhone.setText(phone);
        binding.verificationCode.setText("");
        binding.btnRepeatSend.setEnabled(false);
        binding.btnRepeatSend.setVisibility(View.VISIBLE);
        binding.btnLogin.setVisibility(View.GONE);
        KeyboardUtils.showSoftInput(binding.verificationCode);
        Log.d(TAG, "showVerificationCodeView 显示验证码键盘");
    }

    public void showProgressDialog() {
        showProgressDialog("正在获取验证码...");
    }

    /**
     * A single dialog is reused and only its message changes. It is not shown for a finishing or
     * destroyed activity, because its window is no longer usable.
     */
    public void showProgressDialog(String msg) {
        Log.d(TAG, "showProgressDialog:" + msg);
        if (this.dialog == null) {
            this.dialog = new ProgressDialog(this);
        }

        this.dialog.setMessage(msg);
        if (!this.dialog.isShowing()) {
            if (!this.isFinishing() && !this.isDestroyed()) this.dialog.show();
        }
    }

    public void dismissDialog() {
        Log.d(TAG, "dismissDialog");
        if (this.dialog != null && this.dialog.isShowing()) {
            if (!this.isFinishing() && !this.isDestroyed()) this.dialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Back on the code panel returns to the phone panel instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (binding.constraintCode.isShown()) {
            showInputPhoneView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // After 1 s, if no keyboard is up and the activity is still resumed, focuses the field of
        // the visible panel and opens the keyboard. While neither panel is visible, as during
        // loading, it hides the keyboard instead.
        handler.postDelayed(() -> {
            Log.d(TAG, "isShowSoftkeyboard:" + isShowSoftkeyboard + " isInPause:" + isInPause);
            if (!isShowSoftkeyboard && !isInPause) {
                if (binding.constraintPhone.isShown()) {
                    binding.phone.callOnClick();
                    KeyboardUtils.showSoftInput(binding.phone);
                    Log.d(TAG, "显示手机号键盘");
                } else if (binding.constraintCode.isShown()) {
                    binding.verificationCode.callOnClick();
                    KeyboardUtils.showSoftInput(binding.verificationCode);
                    Log.d(TAG, "显示验证码键盘");
                } else {
                    KeyboardUtils.hideSoftInput(this);
                    Log.d(TAG, "隐藏键盘");
                }
            }
        }, 1000);

        isInPause = false;
        isInLogin = true;
        //暂停广告或音频播放
        XmPlayerManager instance = XmPlayerManager.getInstance(MainApp.getContext());
        if (instance.isAdPlaying() || instance.isPlaying()) {
            instance.pause();
        }
        //停止音乐
        MusicPlayerController musicPlayerController = MusicPlayerController.getInstance();
        if (musicPlayerController.isMusicIsPlaying()) {
            musicPlayerController.pause(null);
        }
        Log.d(TAG, "isHideSoftKeyBoardOnBack:" + isHideSoftKeyBoardOnBack);
    }

    /**
     * Hides an open keyboard and sets isInPause, which stops showInputPhoneView and the delayed
     * onResume task from reopening it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: " + isShowSoftkeyboard);
        isInPause = true;
        isInLogin = false;
        //收起软键盘
        if (isShowSoftkeyboard) {
            KeyboardUtils.hideSoftInput(this);
            isHideSoftKeyBoardOnBack = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Matches the registration in onCreate. The countdown is cancelled so its callbacks no
        // longer touch the layout binding.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(CloudBroadcastReceiver);
        dismissDialog();
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * The text must contain two 《》 pairs. The first pair opens the privacy page and the second
     * opens the terms page, and each span runs from 《 up to, but not including, 》.
     */
    private SpannableString getClickableSpan(String str) {
        final View.OnClickListener listener1 = v -> startActivity(new Intent(this, LicenceActivity.class)
                .putExtra("title", getString(R.string.tos))
                .putExtra("url", "https://docs.example/licence2.html"));
        final View.OnClickListener listener2 = v -> startActivity(new Intent(this, LicenceActivity.class)
                .putExtra("title", getString(R.string.privacy))
                .putExtra("url", "https://docs.example/private2.html"));
        SpannableString span = new SpannableString(str);
        int start1 = str.indexOf("《");
        int end1 = str.indexOf("》",start1);
        int start2 = str.indexOf("《", end1);
        int end2 = str.indexOf("》", start2);
        span.setSpan(new Clickable(listener2), start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new Clickable(listener1),start2,end2,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents carrying "from_background" are ignored entirely; others replace the stored
        // intent and can force the phone panel.
        if (!intent.hasExtra("from_background")) {
            setIntent(intent);
            use_phone = getIntent().getBooleanExtra("use_phone",false);
            if (use_phone) {
                showInputPhoneView();
            }
        }
    }

    /**
     * Link span that forwards clicks to the given listener, draws without underline and sets a
     * transparent highlight on the license text.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        public Clickable(View.OnClickListener mListener) {
            this.mListener = mListener;
        }
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
            binding.license.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected void onBlueServiceConn() {
        // When the Bluetooth service binds while BLE is connected, it marks the disconnect as
        // manual and then disconnects.
        if (MainApp.istBleConnected()) {
            bluetoothService.manualDisconnect = true;
            bluetoothService.disConnect();
        }
    }

}
