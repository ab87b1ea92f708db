package com.melronia.carbot;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;

import com.melronia.carbot.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import carbot.stubserver.Store;

/**
 * The start command (README): the manifest's MainApp, then the launcher LaunchActivity, with the
 * stand-in servers, printing each screen and its texts. The user allows the permissions and the
 * overlay; with -Dcarbot.phone=&lt;11 digits&gt; the user then logs in with the SMS code the
 * server issued. -Dcarbot.run=ms sets how long it runs at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppHost host = new AppHost(true).printing();
        host.launch(LaunchActivity.class);
        if (host.runUntil(() -> popup() != null, 5000)) {
            System.out.println("[screen] permission popup: " + AppHost.texts(popup().getContentView()));
            popup().getContentView().findViewById(R.id.skip).performClick();
            host.allowRequestedPermissions();
        }
        if (host.runUntil(() -> shown(host, R.id.text_open), 5000)) {
            System.out.println("[screen] overlay step: " + host.texts());
            host.current().findViewById(R.id.text_open).performClick();
            host.allowOverlay();
        }
        host.runUntil(() -> !(host.current() instanceof LaunchActivity), 5000);
        String phone = System.getProperty("carbot.phone", "");
        if (host.current() instanceof LoginActivity && !phone.isEmpty()) {
            host.runUntil(() -> shown(host, R.id.phone), 10000);
            ((EditText) host.current().findViewById(R.id.phone)).setText(phone);
            host.current().findViewById(R.id.btn_send_code).performClick();
            host.runUntil(() -> Store.get().smsCode(phone) != null && shown(host, R.id.verification_code), 10000);
            String code = Store.get().smsCode(phone);
            System.out.println("[user] types the code " + code);
            ((EditText) host.current().findViewById(R.id.verification_code)).setText(code);
            host.current().findViewById(R.id.btn_login).performClick();
            host.runUntil(() -> !(host.current() instanceof LoginActivity), 10000);
        }
        host.run(Long.getLong("carbot.run", 3000L));
        System.out.println("[screen] now " + host.current().getClass().getSimpleName() + ": " + host.texts());
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    private static boolean shown(AppHost host, int id) {
        return host.current().findViewById(id) != null && host.current().findViewById(id).isShown();
    }
}
