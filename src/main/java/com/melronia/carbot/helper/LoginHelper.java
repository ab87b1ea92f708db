/*
 * Runs one-tap login with the device's own number on top of the JVerification SDK. jumpToLogin
 * makes sure the SDK is initialised and usable, then loginAuth opens the custom authorization page
 * built by getFullScreenPortraitConfig. The page's result either goes to getPhoneNum, which trades
 * the token for a phone number on the server, or falls back to manual phone entry through
 * toNativeLogin. After a successful lookup the phone is stored in the singleton and a fresh token
 * is requested. Both are then sent as a local broadcast before the page is closed. toNativeLogin
 * casts the context to Activity on failure and to LoginActivity on success, so callers must pass
 * such an activity.
 */
package com.melronia.carbot.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;

import com.blankj.utilcode.util.ViewUtils;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.login.Constants;
import com.melronia.carbot.login.LoginActivity;
import com.melronia.carbot.util.Log;
import com.melronia.carbot.util.ToastUtils;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

public class LoginHelper {
    public static final String TAG = "LoginHelper";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created lazily on the first getInstance call and reused afterwards; getPhoneNum writes the
     * phone number into this same instance.
     */
    private static LoginHelper loginHelper;

    public boolean isExecAuth;

    /**
     * Phone number the server returned for the last one-tap token; it stays null until getPhoneNum
     * receives a non-empty phone with err 0.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public static LoginHelper getInstance() {
        if (loginHelper == null) {
            loginHelper = new LoginHelper();
        }
        return loginHelper;
    }

    private LoginHelper() {

    }

    /**
     * 尝试一键登录
     * @return 当前环境是否支持一键登录
     */
    public boolean jumpToLogin(Context context) {

        // 未初始化成功时最多重试3次
        int init = 0;
        // Runs at most three times, calling init and sleeping 200 ms on each pass, so a caller can
        // block for about 600 ms. The flag lives in MainApp, so once any attempt succeeds, later
        // calls skip the loop entirely.
        while (!MainApp.isJGInitSuccess && init < 3) {
            Log.d(TAG, "初始化一键登录");
            JVerificationInterface.init(context);
            MainApp.isJGInitSuccess = JVerificationInterface.isInitSuccess();
            Log.d(TAG, "初始化一键登录结果：" + MainApp.isJGInitSuccess);
            init++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Stays false when init never succeeded or the SDK reports that this environment can't
        // verify, and the caller must then show its own login. True only means the auth page was
        // requested, not that login succeeded.
        boolean verifyEnable = false;
        if (MainApp.isJGInitSuccess) {
            verifyEnable = JVerificationInterface.checkVerifyEnable(context);
            Log.d(TAG, "verifyEnable=" + verifyEnable);

            if (verifyEnable) {
                loginAuth(context);
            }
        }
        return verifyEnable;
    }

    /**
     * 唤起授权页并取登录凭证loginToken
     */
    private synchronized void loginAuth(Context context) {
        // The custom UI is applied first so that the page opened by loginAuth below uses this
        // layout.
        JVerificationInterface.setCustomUIWithConfig(getFullScreenPortraitConfig(context));
        LoginSettings settings = new LoginSettings();
        // 授权页不自动关闭，需手动关闭
        settings.setAutoFinish(false);
        settings.setTimeout(10000);
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d(TAG, "onEvent: cmd: " + cmd + ", msg: " + msg);
                if (cmd == 8) {
                    E.clickEvent(EventType.press_one_click_login);
                }
            }
        });

        // Every branch ends in view work (a dialog, a toast or the input view), so the result is
        // handled on the UI thread. Code 6000 carries a token to exchange. Code 6002 returns to
        // the input view with no failure text. Any other code goes through onLoginAuthFailed.
        JVerificationInterface.loginAuth(context, settings, (code, token, operator) -> {
            Log.e(TAG, "onResult: code = " + code + ", operator = " + operator);

            ViewUtils.runOnUiThread(() -> {
                if (code == 6000) {
                    onLoginAuthSuccess(context, token);
                    Log.e(TAG, "onResult: loginSuccess");
                } else if (code == 6002) {
                    toNativeLogin(context, false);
                } else {
                    Log.e(TAG, "onResult: loginError");
                    //错误
                    onLoginAuthFailed(context, code, token);
                }
            });

        });
    }

    /**
     * The first token is stored through ConfigHelper and then exchanged at the verify URL from
     * Constants; the UI changes only once that request answers.
     */
    private void onLoginAuthSuccess(Context context, String token) {
        //保存token到本地
        ConfigHelper.saveNativeNumberToken(token);
        getPhoneNum(context, token, Constants.mVerifyUrl);
    }

    /**
     * Only six codes get a fixed message; for any other code the string passed in is kept. That
     * message is only logged, and the user sees the same generic failure toast in every case.
     */
    private void onLoginAuthFailed(Context context, int code, String message) {
        if (code == 2003) {
            message = "网络连接不通";
        } else if (code == 2005) {
            message = "请求超时";
        } else if (code == 2016) {
            message = "当前网络环境不支持认证";
        } else if (code == 2010) {
            message = "未开启读取手机状态权限";
        } else if (code == 6001) {
            message = "获取loginToken失败";
        } else if (code == 6006) {
            message = "预取号结果超时，需要重新预取号";
        }

        Log.i(TAG, "" + code + ", " + message + context.getClass().getSimpleName());
        toNativeLogin(context, false, message);
    }

    /**
     * Used only on the success path: needLogin true shows the progress dialog in LoginActivity
     * instead of the input view.
     */
    private void toNativeLogin(Context context) {
        toNativeLogin(context, true);
    }

    private void toNativeLogin(Context context, boolean needLogin) {
        toNativeLogin(context, needLogin, null);
    }
    /**
     * 结束授权页
     *
     * @param needLogin true 号码获取成功，显示登录中加载框；false 号码获取失败，显示输入框
     */
    private void toNativeLogin(Context context, boolean needLogin, String fail) {
        // The auth page is dismissed on every path before the UI change, because auto-finish was
        // turned off in loginAuth; the dismissal result is only logged.
        JVerificationInterface.dismissLoginAuthActivity(
                true, (code, desc) -> Log.d(TAG, "[dismissLoginAuthActivity] code = " + code + " desc = " + desc));
        if (needLogin) {
            // The success path requires the context to be a LoginActivity. The failure path works
            // with any Activity and switches to the phone input view only when the context is a
            // LoginActivity.
            ViewUtils.runOnUiThread(() -> {
                ((LoginActivity) context).showProgressDialog("登录中...");
            });
        } else {
            Log.d(TAG, "toNativeLogin: " + Thread.currentThread().getName());
            ((Activity) context).runOnUiThread(() -> {
                Log.d(TAG, "toNativeLogin: " + Thread.currentThread().getName());
                // A null or empty fail, as from code 6002 or a bad server reply, logs the generic
                // text instead.
                if (fail == null || fail.isEmpty()) {
                    Log.d(TAG, "一键登录失败");
                } else
                    Log.d(TAG, fail);
                ToastUtils.showShortToast(context, "一键登录失败");
                if (context instanceof LoginActivity) {
                    ((LoginActivity) context).showInputPhoneView();
                }
            });

        }
    }

    /**
     * Posts the token as a form field and reads a JSON reply with err, phone and msg. Only err 0
     * with a non-empty phone continues. An unparsable body, a nonzero err or an empty phone each
     * show a toast and return to manual input.
     */
    private void getPhoneNum(Context context, String token, String url) {
        RxHttp.postForm(url)
                .add("token", token)
                .asString()  //异步请求
                .subscribe(response -> {
                    Log.d(TAG, "response :" + response );
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jo != null) {
                        // optInt yields 0 when err is absent, so a reply that carries only a phone
                        // field is treated as success.
                        int err = jo.optInt("err");
                        if (err == 0) {
                            String phoneNum = jo.optString("phone");
                            if (!TextUtils.isEmpty(phoneNum)) {
                                //保存的是token对应的手机号
                                this.getInstance().phone = phoneNum;

                                //再次取token，成功后广播手机号和token
                                JVerificationInterface.getToken(context, 5000, (code, newToken, operator) -> {
                                    // The second token request uses a 5000 ms timeout. On code
                                    // 2000 the broadcast carries this new token, not the one saved
                                    // earlier, and the page closes with the progress dialog. Other
                                    // codes go through onLoginAuthFailed with the returned string
                                    // as the message.
                                    if (code == 2000) {
                                        Log.d(TAG, "operator = " + operator);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                                new Intent("EILogin")
                                                        .putExtra("phone", phoneNum)
                                                        .putExtra("token", newToken));
                                        toNativeLogin(context);
                                    } else {
                                        ToastUtils.showShortToast(context, "一键登录失败");
                                        onLoginAuthFailed(context, code, newToken);
                                        Log.d(TAG, "code=" + code + ", message=" + newToken);
                                    }
                                });
                            } else {
                                ToastUtils.showShortToast(context, "一键登录失败");
                                toNativeLogin(context, false);
                            }
                        } else {
                            Log.i(TAG , "获取号码失败：" + jo.optString("msg"));
                            ToastUtils.showShortToast(context, "一键登录失败");
                            toNativeLogin(context, false);
                        }
                    } else {
                        ToastUtils.showShortToast(context, "一键登录失败");
                        toNativeLogin(context, false);
                    }
                }, throwable -> {
                    //失败
                    Log.d(TAG, "getPhoneNum: error " + throwable );
                    // A request error is retried only when the URL contains the backup host, which
                    // is swapped for a fixed IP address. The new URL no longer contains that host,
                    // so at most one retry happens; otherwise the user goes to manual input.
                    if (url.contains("backup.example")) {
                        String newUrl = url.replace("backup.example", "203.0.113.10");

                        getPhoneNum(context, token, newUrl);
                    } else {
                        toNativeLogin(context, false);
                    }
                });
    }

    /**
     * Converts dp to pixels, rounding half up: 360 dp at density 3.0 gives (int) 1080.5 = 1080. If
     * reading the density throws, the dp value is returned unchanged.
     */
    public int dp2Pix(Context context, float dp) {
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * Inverse of dp2Pix with the same rounding, so 1080 px at density 3.0 gives 360; unlike dp2Pix
     * it does not catch failures.
     */
    public int px2dip(Context context, int px){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Offsets and sizes go to the builder as raw numbers, while the custom view's margin below
     * goes through dp2Pix because RelativeLayout margins are in pixels.
     */
    public JVerifyUIConfig getFullScreenPortraitConfig(Context context) {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        builder.setSloganTextColor(0xFFD0D0D9);
        builder.setLogoOffsetY(103);
        builder.setNumFieldOffsetY(190);
        builder.setPrivacyState(true);

        builder.setLogoImgPath("appicon_round");
        builder.setNavTransparent(true);
        builder.setNavReturnImgPath("btn_back");

        builder.setCheckedImgPath(null);

        builder.setNumberColor(0xFF222328);
        builder.setLogBtnImgPath("selector_brand_color_rect_radius_6");
        builder.setLogBtnTextColor(context.getResources().getColor(R.color.colorPrimary));
        builder.setLogBtnText("本机号码一键登录");

        builder.setLogBtnOffsetY(255);
        builder.setLogBtnWidth(300);
        builder.setLogBtnHeight(45);

        builder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);

        // Both agreement titles come from string resources and are wrapped in 《》; they follow the
        // prefix text set below, with the checkbox hidden.
        String privacy2title = context.getString(R.string.tos);
        builder.setAppPrivacyOne("《" + context.getString(R.string.privacy) + "》", "https://service.example/private2.html");
        builder.setAppPrivacyTwo("《" + privacy2title + "》", "https://service.example/licence2.html");

        builder.setPrivacyText("登录即表示同意", "", "", "");
        builder.setPrivacyCheckboxHidden(true);
        builder.setPrivacyTextCenterGravity(true);
        builder.setPrivacyTextSize(12);

        // 自定义视图
        RelativeLayout.LayoutParams otherNumLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the extra text 360 dp from the top of the page, centred horizontally.
        otherNumLayoutParams.setMargins(0, dp2Pix(context, 360), 0, 0);
        otherNumLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        otherNumLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        TextView otherNumText = new TextView(context);
        otherNumText.setText("其他手机号登录");
        otherNumText.setGravity(Gravity.START);
        otherNumText.setTextColor(Color.DKGRAY);

        otherNumText.setLayoutParams(otherNumLayoutParams);
        // Clicking it opens LoginActivity for manual entry; it does not dismiss the auth page from
        // here.
        builder.addCustomView(otherNumText, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                toNativeVerifyActivity(context);
            }
        });

        return builder.build();
    }

    /**
     * Starts LoginActivity with the extra use_phone set to true; the context here is the one the
     * SDK passes to the click callback.
     */
    private void toNativeVerifyActivity(Context context) {
        Intent intent  = new Intent(context, LoginActivity.class);
        intent.putExtra("use_phone", true);
        context.startActivity(intent);
    }

}
