package com.melronia.carbot.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.wechat.bean.Person;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxLoginActivity;
import com.melronia.carbot.wechat.util.WxImageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSession;

import carbot.stubserver.MappingServer;

/** WeChat login through the remote desktop and the mapping server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class WeChatLoginJobTest {
    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /**
     * The cloud hands out a desktop, the session connects and logs in to the mapping server, the
     * login page's QR code goes to the car device's display, and once the phone confirms the
     * contact list opens.
     */
    @Test
    public void qrCodeGoesToTheDeviceAndTheConfirmedLoginOpensTheContacts() {
        rig = new WxRig("13900004001").deviceConnected();
        BluetoothService device = rig.host.service(BluetoothService.class);
        rig.host.launch(WxLoginActivity.class);

        assertTrue(rig.waitFor(() -> device.hasSendQR, 15000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("跳转微信“扫一扫”"));
        assertEquals("QR login", MappingServer.screen());

        assertTrue(MappingServer.phoneScan());
        assertTrue(rig.waitFor(() -> rig.host.texts().contains("请到官方微信确认登录"), 5000));
        assertTrue(MappingServer.phoneConfirm());
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxListActivity
                && rig.host.texts().contains("张伟"), 10000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("李娜"));
        // Each contact with its avatar, cut from the desktop's screenshot (张伟's is blue there),
        // shown in the row in place of the layout's placeholder.
        Person zhangWei = WxImageUtil.getInstance().getPersonList().stream()
                .filter(p -> p.getTitle().equals("张伟")).findFirst().get();
        Bitmap cut = BitmapFactory.decodeFile(zhangWei.getImagePath());
        assertEquals(0x4A78D0, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2) & 0xFFFFFF);
        ImageView icon = avatarBeside(AppHost.find(rig.host.current().getWindow().getDecorView(), "张伟"));
        Drawable.ConstantState placeholder = rig.host.current().getDrawable(R.drawable.ic_placeholder).getConstantState();
        assertTrue(rig.waitFor(() -> icon.getDrawable() != null && icon.getDrawable().getConstantState() != placeholder, 5000));
    }

    /** The picture in the list row that shows this name. */
    private static ImageView avatarBeside(View name) {
        for (ViewGroup row = (ViewGroup) name.getParent(); row != null; row = (ViewGroup) row.getParent()) {
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof ImageView) {
                    return (ImageView) row.getChildAt(i);
                }
            }
        }
        throw new IllegalStateException("no picture beside " + name);
    }

    /**
     * A net-card user (no car device) picks the Bluetooth way in the scan dialog: with the car's
     * Bluetooth audio connected, the login QR code becomes the cover art of the app's media
     * session, which the head unit shows.
     */
    @Test
    @Config(shadows = HeadUnit.class)
    public void netCardUsersQrGoesToTheHeadUnitOverBluetooth() {
        rig = new WxRig("13900004002").carNetCardInsteadOfDevice();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        rig.host.launch(WxLoginActivity.class);
        assertTrue(rig.waitFor(() -> rig.scanDialog() != null && rig.scanDialog().hasQrImg(), 15000));

        View dialog = rig.scanDialog().getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.layout_card_scan_phone).findViewById(R.id.text_switch_method).performClick();
        dialog.findViewById(R.id.text_connect_ble).performClick();
        rig.host.run(200);

        MediaMetadata shown = HeadUnit.shown;
        assertEquals("微信扫一扫中控屏二维码", shown.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertNotNull(shown.getBitmap(MediaMetadata.METADATA_KEY_ART));
    }

    /** The car's head unit, as Bluetooth media shows it: what the app's media session publishes last. */
    @Implements(MediaSession.class)
    public static class HeadUnit extends ShadowMediaSession {
        static MediaMetadata shown;

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            shown = metadata;
        }
    }
}
