package com.melronia.carbot.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.LaunchActivity;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.config.Config;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import carbot.stubserver.Store;

/** The start and account jobs: start and routing, SMS and one-click login, re-login, licence pages, logout. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = AccountJobsTest.NewProcess.class)
public class AccountJobsTest {
    private static final String PHONE = "13900000071";

    /** The app in a new process: the statics it keeps hold their first values again. */
    public static class NewProcess extends MainApp {
        @Override
        public void onCreate() {
            Config.userid = 0;
            MainApp.phone = null;
            MainApp.setUserInfo(null);
            LoginActivity.isInLogin = false;
            BluetoothService.bindBluetooth.clear();
            super.onCreate();
        }
    }

    /** A user who logged in on this phone before: what that login stored, and the token the server gave. */
    public static class ReturningUser extends NewProcess {
        static final String TOKEN = "token-of-the-last-login";

        @Override
        public void onCreate() {
            int uid = Store.get().signedUp(PHONE, TOKEN);
            getSharedPreferences("CarBot", MODE_PRIVATE).edit()
                    .putInt("id", uid).putBoolean("logged", true).putString("phone", PHONE).commit();
            super.onCreate();
            getUserInfo().setLoginToken(TOKEN);
            getUserInfo().save();
        }
    }

    /** The same user after logging in on another phone, which gave the account a new token. */
    public static class ReturningUserLoggedInElsewhere extends ReturningUser {
        @Override
        public void onCreate() {
            super.onCreate();
            Store.get().signedUp(PHONE, "token-of-the-other-phone");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void startHost() {
        host = new AppHost(true);
    }

    @After
    public void endProcess() {
        host.stop();
    }

    // ---- 1 start and routing ------------------------------------------------------------------

    @Test
    public void firstStartAsksOnceForPermissionsAndOverlayThenShowsLogin() {
        host.launch(LaunchActivity.class);
        assertTrue(host.runUntil(() -> popup() != null, 5000));
        popup().getContentView().findViewById(R.id.skip).performClick();
        host.allowRequestedPermissions();
        assertTrue(host.runUntil(() -> shown(R.id.text_open), 5000));
        host.current().findViewById(R.id.text_open).performClick();
        host.allowOverlay();

        assertTrue(host.runUntil(() -> host.current() instanceof LoginActivity, 5000));
        assertFalse(prefs().getBoolean("is_first_show_permission", true));
    }

    // ---- 2 SMS login --------------------------------------------------------------------------

    @Test
    public void smsCodeLogsInAndRoutesToDeviceSearch() {
        typePhoneAndSendCode(PHONE);
        typeCodeAndLogIn(Store.get().smsCode(PHONE));

        assertTrue(host.runUntil(() -> host.current() instanceof SearchBluetoothActivity, 10000));
        assertNotEquals(0, Config.userid);
        assertEquals(PHONE, prefs().getString("phone", null));
        assertTrue(prefs().getBoolean("logged", false));
        // The new user's (empty) app config builds the navigation tools, which follow the car's place.
        assertTrue(host.runUntil(() -> host.service(NavigationService.class).getNavManager() != null, 3000));
    }

    @Test
    public void phoneThatIsNoMobileNumberGetsNoCode() {
        toPhoneInput();
        type(R.id.phone, "1390000007");
        assertFalse(host.current().findViewById(R.id.btn_send_code).isEnabled());

        type(R.id.phone, "23900000071");
        host.current().findViewById(R.id.btn_send_code).performClick();
        host.run(1000);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(Store.get().smsCode("23900000071"));
        assertTrue(shown(R.id.phone));
    }

    @Test
    public void wrongCodeIsRefusedAndNobodyLogsIn() {
        typePhoneAndSendCode(PHONE);
        String code = Store.get().smsCode(PHONE);
        typeCodeAndLogIn((code.charAt(0) == '0' ? "1" : "0") + code.substring(1));

        assertTrue(host.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Config.userid);
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void triggerOnTheCloudActionDoesNotEndTheLoginWait() {
        typePhoneAndSendCode(PHONE);
        typeCodeAndLogIn(Store.get().smsCode(PHONE));
        Dialog progress = ShadowDialog.getLatestDialog();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(
                new Intent("CloudService").putExtra("trigger", "{\"trigger\":{}}"));

        assertTrue(progress.isShowing());
        assertTrue(host.runUntil(() -> host.current() instanceof SearchBluetoothActivity, 10000));
    }

    // ---- 3 one-click login --------------------------------------------------------------------

    @Test
    public void oneClickLoginWithTheSimNumber() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(PHONE);
        launchAllowingAll();

        assertTrue(host.runUntil(() -> host.current() instanceof SearchBluetoothActivity, 10000));
        assertEquals(PHONE, MainApp.phone);
        assertNotEquals(0, Config.userid);
    }

    @Test
    public void oneClickLoginThatFailsVerificationShowsSmsInput() {
        toPhoneInput();

        assertEquals("一键登录失败", AppHost.texts(ShadowToast.getLatestToast().getView()));
        assertEquals(0, Config.userid);
    }

    // ---- 4 re-login ---------------------------------------------------------------------------

    @Test
    @org.robolectric.annotation.Config(application = ReturningUser.class)
    public void nextStartLogsInAgainWithTheStoredToken() {
        List<String> replies = loginReplies();
        launchAllowingAll();

        assertTrue(host.runUntil(() -> host.current() instanceof SearchBluetoothActivity, 10000));
        assertTrue(host.runUntil(() -> !replies.isEmpty(), 5000));
        assertTrue(replies.get(0), replies.get(0).contains("\"status\":\"ok\""));
        assertEquals(PHONE, MainApp.phone);
    }

    @Test
    @org.robolectric.annotation.Config(application = ReturningUserLoggedInElsewhere.class)
    public void refusedStoredTokenLogsOut() {
        int uid = Config.userid;
        launchAllowingAll();

        assertTrue(host.runUntil(() -> host.current() instanceof LoginActivity && shown(R.id.phone), 10000));
        assertEquals(0, Config.userid);
        assertFalse(prefs().getBoolean("logged", false));
        assertTrue(app.getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE).contains("RDPUpdateTime"));
    }

    // ---- 5 licence and privacy pages ----------------------------------------------------------

    @Test
    public void licenceAndPrivacyPagesOpenFromLogin() {
        toPhoneInput();
        TextView license = host.current().findViewById(R.id.license);
        ClickableSpan[] spans = ((Spanned) license.getText()).getSpans(0, license.length(), ClickableSpan.class);
        spans[0].onClick(license);
        host.run(200);

        assertTrue(host.current() instanceof LicenceActivity);
        assertTrue(host.texts().contains(app.getString(R.string.privacy)));
        WebView web = host.current().findViewById(R.id.web_view);
        assertEquals("https://docs.example/private2.html", shadowOf(web).getLastLoadedUrl());
        host.current().findViewById(R.id.comm_text_top_back).performClick();
        host.run(200);
        assertTrue(host.current() instanceof LoginActivity);
    }

    // ---- 6 logout -----------------------------------------------------------------------------

    @Test
    @org.robolectric.annotation.Config(application = ReturningUser.class)
    public void logoutFromSettingsReturnsToLoginWithTheUserCleared() {
        List<String> replies = loginReplies();
        int uid = Config.userid;
        launchAllowingAll();
        assertTrue(host.runUntil(() -> host.current() instanceof SearchBluetoothActivity && !replies.isEmpty(), 10000));
        MainPageActivity main = host.launch(MainPageActivity.class);
        host.launch(SettingActivity.class);
        host.current().findViewById(R.id.log_out).performClick();
        host.run(500);

        assertTrue(host.current() instanceof LoginActivity);
        assertTrue(main.isDestroyed());
        assertEquals(0, Config.userid);
        assertFalse(prefs().getBoolean("logged", false));
        assertTrue(app.getSharedPreferences(String.valueOf(uid), Context.MODE_PRIVATE).contains("RDPUpdateTime"));
        assertFalse(app.getSharedPreferences("0", Context.MODE_PRIVATE).contains("RDPUpdateTime"));
    }

    // ---- the user's steps ---------------------------------------------------------------------

    /** Starts the app from the launcher, allowing what it asks; it routes on from there. */
    private void launchAllowingAll() {
        host.launch(LaunchActivity.class);
        if (host.runUntil(() -> popup() != null, 5000)) {
            popup().getContentView().findViewById(R.id.skip).performClick();
            host.allowRequestedPermissions();
        }
        if (host.runUntil(() -> shown(R.id.text_open), 5000)) {
            host.current().findViewById(R.id.text_open).performClick();
            host.allowOverlay();
        }
    }

    /** The login screen the start leads to, on the phone input (no SIM number: one-click fails). */
    private void toPhoneInput() {
        launchAllowingAll();
        assertTrue(host.runUntil(() -> host.current() instanceof LoginActivity && shown(R.id.phone), 10000));
    }

    private void typePhoneAndSendCode(String phone) {
        toPhoneInput();
        type(R.id.phone, phone);
        host.current().findViewById(R.id.btn_send_code).performClick();
        assertTrue(host.runUntil(() -> shown(R.id.verification_code), 5000));
    }

    private void typeCodeAndLogIn(String code) {
        type(R.id.verification_code, code);
        host.current().findViewById(R.id.btn_login).performClick();
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private List<String> loginReplies() {
        List<String> replies = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("result")) {
                    replies.add(intent.getStringExtra("result"));
                }
            }
        }, new IntentFilter("CloudService"));
        return replies;
    }

    private boolean shown(int id) {
        return host.current() != null && host.current().findViewById(id) != null
                && host.current().findViewById(id).isShown();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("CarBot", Context.MODE_PRIVATE);
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }
}
