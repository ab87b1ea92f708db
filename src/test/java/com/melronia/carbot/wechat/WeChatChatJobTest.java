package com.melronia.carbot.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.cloud.SpeechRecognizer;
import com.melronia.carbot.R;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.dao.QuickSearch;
import com.melronia.carbot.dao.UserInfo;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.navigation.NavRig;
import com.melronia.carbot.service.NavigationService;
import com.melronia.carbot.wechat.bean.MessageInfo;
import com.melronia.carbot.wechat.bean.MsgType;
import com.melronia.carbot.wechat.ui.ChatPageActivity;
import com.melronia.carbot.wechat.ui.WxListActivity;
import com.melronia.carbot.wechat.ui.WxSearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import carbot.stubserver.MappingServer;

/** Contacts, search, a chat read aloud, a voice reply sent with its link and recalled. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class WeChatChatJobTest {
    private static final String REPLY = "明天上午十点的会我会准时参加合同我也已经准备好了";

    private static final String SEARCH_ZHANG_WEI = "{\"wechat_operation\":[{\"type\":3,\"data\":{\"3\":{\"query\":\"张伟\"}}}]}";

    private WxRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /** The driver taps the wake button of the chat page and says this. */
    private void say(String text) {
        SpeechRecognizer.setNextResult(text);
        rig.host.current().findViewById(R.id.text_wake_click).performClick();
    }

    private static boolean sentToZhangWei(String part) {
        List<String> lines = MappingServer.sent("张伟");
        return String.join("\n", lines).contains(part);
    }

    /**
     * A contact tapped in the list opens the chat, whose unread messages are read aloud; a reply
     * said in the chat goes out with the sign-off and the link to the uploaded voice, and
     * "撤回消息" takes it back.
     */
    @Test
    public void chatReadAloudReplySentAndRecalled() {
        rig = new WxRig("13900004101");
        rig.weChatLoggedIn();
        rig.touch("张伟");
        assertTrue(rig.host.current() instanceof ChatPageActivity);
        assertTrue(rig.waitFor(() -> rig.said("明天上午的会改到十点了") && rig.said("记得带上合同"), 8000));

        say(REPLY);
        assertTrue(rig.waitFor(() -> sentToZhangWei(REPLY), 20000));
        assertTrue(rig.said("即将发送"));
        assertTrue(sentToZhangWei("由驾驶助理辅助发送 → https://c.example/"));

        rig.waitFor(() -> false, 2000);
        say("撤回消息");
        assertTrue(rig.waitFor(() -> !sentToZhangWei(REPLY), 10000));
    }

    /**
     * A voice reply whose recording is saved into its new folder only after the first try goes
     * out once it is there, signed once.
     */
    @Test
    public void voiceSavedAfterTheFirstTryIsSentSignedOnce() throws Exception {
        rig = new WxRig("13900004107");
        rig.weChatLoggedIn();
        rig.touch("张伟");
        assertTrue(rig.waitFor(() -> rig.said("记得带上合同"), 8000));

        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "later/reply.ei");
        MessageInfo info = new MessageInfo();
        info.setFilepath(wav.getPath());
        info.setContent(REPLY);
        info.setMsgType(MsgType.VOICE);
        EventBus.getDefault().post(info);
        rig.waitFor(() -> false, 1000);
        // Three seconds of 16 kHz mono audio after its header.
        byte[] audio = new byte[44 + 96000];
        System.arraycopy("RIFF".getBytes(StandardCharsets.US_ASCII), 0, audio, 0, 4);
        Files.write(wav.toPath(), audio);

        assertTrue(rig.waitFor(() -> sentToZhangWei(REPLY), 15000));
        String sent = String.join("\n", MappingServer.sent("张伟"));
        assertEquals(sent, 1, sent.split("由驾驶助理辅助发送", -1).length - 1);
    }

    /**
     * In the chat's settings the driver picks "ask before sending": the option is kept in the
     * user's settings, and the next reply is not counted down but asked about, and sent on a yes.
     */
    @Test
    public void settingsAskBeforeSending() {
        rig = new WxRig("13900004103");
        rig.weChatLoggedIn();
        rig.touch("张伟");
        assertTrue(rig.waitFor(() -> rig.said("记得带上合同"), 8000));
        rig.host.tap("设置");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.text_speech).performClick();
        popup.findViewById(R.id.text_complete).performClick();
        assertTrue(rig.waitFor(() -> LitePal.findFirst(UserInfo.class).getWechat_options().contains("\"send_mode\":1"), 3000));

        say(REPLY);
        assertTrue(rig.waitFor(() -> rig.said("发送吗"), 10000));
        SpeechRecognizer.setNextResult("发送");
        assertTrue(rig.spoken.toString(), rig.waitFor(() -> sentToZhangWei(REPLY), 15000));
        assertFalse(rig.said("即将发送"));
    }

    /** A location sent into the open chat is offered for navigation, and a yes starts the route there. */
    @Test
    public void locationMessageOfferedForNavigation() {
        NavRig.inBeijing();
        rig = new WxRig("13900004104");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // As the cloud's reply with the user's app settings does, once the user is known.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("ACTION_INIT_NAVIGATION_TOOL"));
        rig.weChatLoggedIn();
        rig.touch("张伟");
        assertTrue(rig.waitFor(() -> rig.said("记得带上合同"), 8000));

        assertTrue(MappingServer.receiveLocation("张伟", "国贸大厦", 39.9087, 116.4605));
        assertTrue(rig.spoken.toString(), rig.waitFor(() -> rig.said("是否前往：国贸大厦"), 10000));
        SpeechRecognizer.setNextResult("好的");
        assertTrue(rig.waitFor(() -> NavigationService.navigationRunning, 10000));
        assertEquals("国贸大厦", NavigationService.targetName);
    }

    /** "发微信给李娜" on the main page searches, opens the one match and asks what to say. */
    @Test
    public void sendWeChatToByVoiceSearchesAndOpensTheChat() {
        rig = new WxRig("13900004102");
        rig.weChatLoggedIn();
        rig.host.launch(MainPageActivity.class);
        WxRig.cloudAnswers("发微信给李娜", "{\"wechat_operation\":[{\"type\":3,\"data\":{\"3\":{\"query\":\"李娜\"}}}]}");

        assertTrue(rig.waitFor(() -> rig.host.current() instanceof ChatPageActivity, 10000));
        assertTrue(rig.waitFor(() -> MappingServer.screen().equals("IN chat:李娜"), 5000));
        assertTrue(rig.spoken.toString(), rig.waitFor(() -> rig.said("你想说点什么"), 8000));
        assertTrue(rig.host.texts(), rig.host.texts().contains("李娜"));
    }

    /**
     * "发微信给张伟" finds 张伟 and 张薇: the driver picks 张伟 from the results. Once that choice
     * has been made three times, the same search opens 张伟's chat by itself.
     */
    @Test
    public void aChoiceMadeThreeTimesOpensByItself() {
        rig = new WxRig("13900004106");
        rig.weChatLoggedIn();
        rig.host.launch(MainPageActivity.class);
        WxRig.cloudAnswers("发微信给张伟", SEARCH_ZHANG_WEI);
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxSearchActivity && rig.host.texts().contains("张薇"), 10000));
        rig.touch("张伟");
        assertTrue(rig.waitFor(() -> MappingServer.screen().equals("IN chat:张伟"), 5000));
        QuickSearch learned = LitePal.where("query = ?", "zhangwei").findFirst(QuickSearch.class);
        assertTrue(learned.getFinal_choose().startsWith("张伟#"));
        // As after the same choice twice more.
        learned.setHit_count(3);
        learned.save();

        // The driver leaves the chat and says something else: a search said again at once would
        // show the list again.
        rig.host.current().onBackPressed();
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof WxListActivity, 5000));
        WxRig.cloudAnswers("今天星期几", "{\"tip_speak\":[{\"txt\":\"今天星期二\"}]}");
        rig.waitFor(() -> false, 500);
        WxRig.cloudAnswers("发微信给张伟", SEARCH_ZHANG_WEI);
        assertTrue(rig.waitFor(() -> rig.host.current() instanceof ChatPageActivity, 10000));
        assertTrue(rig.waitFor(() -> MappingServer.screen().equals("IN chat:张伟"), 5000));
    }
}
