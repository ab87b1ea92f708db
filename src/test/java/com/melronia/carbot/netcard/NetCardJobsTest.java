package com.melronia.carbot.netcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.bluetooth.BluetoothService;
import com.melronia.carbot.bluetooth.SearchBluetoothActivity;
import com.melronia.carbot.dao.Bluetooth;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.CloudService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The car net card, bound by its number and activation code through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class NetCardJobsTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        host.logIn("13900004600", null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The dialog the chooser's "车载网卡" opens. */
    private View openCardDialog() {
        host.current().findViewById(R.id.text_car_net_card).performClick();
        host.run(100);
        return ((FragmentActivity) host.current()).getSupportFragmentManager().findFragmentByTag("bind").getView();
    }

    private void enter(View dialog, String number, String code) {
        ((EditText) dialog.findViewById(R.id.edit_number)).setText(number);
        ((EditText) dialog.findViewById(R.id.edit_number2)).setText(code);
        dialog.findViewById(R.id.text_start_bind).performClick();
    }

    private static String toast() {
        return AppHost.texts(ShadowToast.getLatestToast().getView());
    }

    /** Checks, the cloud bind, the card kept as a device (and in the cloud), the success page. */
    @Test
    public void cardIsCheckedBoundAndKept() {
        host.launch(SearchBluetoothActivity.class);
        View dialog = openCardDialog();
        enter(dialog, "CB26001", "K7Q2M9X4");
        host.run(100);
        assertEquals("卡号有误", toast());
        enter(dialog, "CB260001", "K7Q2M9X");
        host.run(100);
        assertEquals("激活码有误", toast());
        enter(dialog, "CB260001", "K7Q2M9X4");
        assertTrue(host.runUntil(() -> dialog.findViewById(R.id.bind_result_wrapper).isShown(), 3000));
        assertEquals("CB260001", LitePal.where("name = ?", "chexiaomingcard_CB260001").findFirst(Bluetooth.class).getAddress());

        BluetoothService.bindBluetooth.clear();
        host.service(CloudService.class).swapData(13, "{\"type\":0}");
        assertTrue(host.runUntil(() -> !BluetoothService.bindBluetooth.isEmpty(), 3000));
        assertTrue(BluetoothService.hasCarNetCard);
        assertFalse(BluetoothService.hasDevice);

        dialog.findViewById(R.id.text_success_confirm).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof MainPageActivity, 2000));
    }

    /** The chooser page binds a card too: its wait ends and the success page shows. */
    @Test
    public void chooserPageShowsTheBindResult() {
        host.launch(BindNetCardActivity.class);
        View dialog = openCardDialog();
        enter(dialog, "CB260002", "P3W8N5R1");
        assertTrue(host.runUntil(() -> dialog.findViewById(R.id.bind_result_wrapper).isShown(), 3000));
        assertFalse(dialog.findViewById(R.id.rel_loading).isShown());
        assertEquals("CB260002", LitePal.where("name = ?", "chexiaomingcard_CB260002").findFirst(Bluetooth.class).getAddress());
    }

    /** An answer of code 0 that is not "OK" ends the wait and tells the user. */
    @Test
    public void otherAnswerEndsTheWait() {
        host.launch(SearchBluetoothActivity.class);
        View dialog = openCardDialog();
        enter(dialog, "CB260003", "H6T1Z4V8");
        assertTrue(dialog.findViewById(R.id.rel_loading).isShown());
        // The cloud's answer, as CloudService hands it on.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent("bind_car_net_card").putExtra("card_db", "{\"code\":0,\"msg\":\"该卡已绑定其他手机\"}"));
        assertFalse(dialog.findViewById(R.id.rel_loading).isShown());
        host.run(100);
        assertEquals("该卡已绑定其他手机", toast());
    }
}
