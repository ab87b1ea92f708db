package com.melronia.carbot.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.service.AudioService;
import com.melronia.carbot.util.ContractsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Calls by voice, through the phone's contacts, the confirm page and the contact list. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    private AppHost host;

    @Before
    public void setUp() {
        PhoneContacts.clear();
        PhoneContacts.add("李四", "139 0000 4401");
        PhoneContacts.add("张伟", "13900004402");
        PhoneContacts.add("张薇", "13900004403");
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        host = new AppHost();
        host.logIn("13900004400", null);
        host.launch(MainPageActivity.class);
        host.run(1000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static void grant(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The cloud's answer to a spoken sentence, as CloudService hands it on. */
    private static void cloudAnswers(String text, String f) {
        String trigger = "{\"uid\":0,\"trigger\":{\"f\":" + f + ",\"cl\":1},\"ifs\":{\"rog_txt\":{\"txt\":\"" + text + "\"}}}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));
    }

    private static void sayCall(String name) {
        cloudAnswers("打电话给" + name, "{\"call_option\":[{\"data\":\"" + name + "\"}]}");
    }

    private boolean dialled(String number) {
        for (Intent intent : host.outsideIntents()) {
            if (Intent.ACTION_CALL.equals(intent.getAction()) && ("tel:" + number).equals(intent.getDataString())) {
                return true;
            }
        }
        return false;
    }

    /** One clear match: the confirm page speaks its tip and dials when the tip ends, before 10 s. */
    @Test
    public void clearMatchIsConfirmedAndDialledAfterTheTip() {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        sayCall("李四");
        assertTrue(host.runUntil(() -> host.current() instanceof CallConfirmActivity, 10000));
        assertTrue(host.texts(), host.texts().contains("李四 | 13900004401"));
        assertTrue(host.runUntil(() -> dialled("13900004401"), 8000));
        assertTrue(host.current() instanceof MainPageActivity);
    }

    /** A tip longer than 10 s: the number is dialled at 10 s and not again when the tip ends. */
    @Test
    public void longTipDialsOnce() {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        sayCall("4006001234567890123");
        assertTrue(host.runUntil(() -> host.current() instanceof CallConfirmActivity, 10000));
        assertTrue(host.runUntil(() -> dialled("4006001234567890123"), 12000));
        host.run(3000);
        assertEquals(1, host.outsideIntents().size());
    }

    /** Two like-sounding contacts: the list page; after two picks of the same one it is dialled directly. */
    @Test
    public void weakMatchesAreChosenAndTheChoiceIsLearned() {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        for (int pick = 1; pick <= 2; pick++) {
            sayCall("张伟");
            assertTrue(host.runUntil(() -> host.current() instanceof CallListActivity, 10000));
            assertTrue(host.texts().contains("张伟") && host.texts().contains("张薇"));
            host.tap("张薇");
            assertTrue(host.runUntil(() -> host.current() instanceof MainPageActivity, 2000));
            cloudAnswers("今天天气", "{\"tip_speak\":[{\"txt\":\"好的\"}]}");
            host.run(1000);
        }
        assertEquals(2, LitePal.where("query = ? and type = 3", "zhangwei").findFirst(QuickSearch.class).getHit_count());
        host.outsideIntents().clear();
        sayCall("张伟");
        assertTrue(host.runUntil(() -> dialled("13900004403"), 8000));
        assertEquals(1, host.outsideIntents().size());
    }

    /** A spoken row counts on the page shown: past its last row it is out of range, not a row of the whole list. */
    @Test
    public void spokenRowCountsOnTheShownPage() {
        PhoneContacts.add("张维", "13900004404");
        PhoneContacts.add("张玮", "13900004405");
        PhoneContacts.add("章伟", "13900004406");
        ContractsUtil.getContacts(RuntimeEnvironment.getApplication());
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        sayCall("张伟");
        assertTrue(host.runUntil(() -> host.current() instanceof CallListActivity, 10000));
        cloudAnswers("下一页", "{\"page_turn\":[{\"type\":1,\"data\":\"1\"}]}");
        ViewPager pages = host.current().findViewById(R.id.view_pager);
        assertTrue(host.runUntil(() -> pages.getCurrentItem() == 1, 3000));
        cloudAnswers("第四个", "{\"page_turn\":[{\"type\":3,\"data\":\"4\"}]}");
        assertTrue(host.runUntil(() -> String.valueOf(AudioService.getInstance().recentSpeechText).contains("超出范围"), 3000));
        assertTrue(host.current() instanceof CallListActivity);
        assertTrue(host.outsideIntents().isEmpty());
    }

    /** A first call asks Android for the contacts and then the phone permission, not only for a tip. */
    @Test
    public void permissionsAreRequestedTheFirstTime() {
        sayCall("李四");
        host.run(500);
        assertEquals(Manifest.permission.READ_CONTACTS,
                Shadows.shadowOf(host.current()).getLastRequestedPermission().requestedPermissions[0]);
        host.allowRequestedPermissions();
        sayCall("李四");
        assertTrue(host.runUntil(() -> host.current() instanceof CallConfirmActivity, 10000));
        assertEquals(Manifest.permission.CALL_PHONE,
                Shadows.shadowOf(host.current()).getLastRequestedPermission().requestedPermissions[0]);
        host.allowRequestedPermissions();
        assertTrue(host.runUntil(() -> dialled("13900004401"), 8000));
    }
}
