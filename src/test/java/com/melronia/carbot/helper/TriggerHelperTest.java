package com.melronia.carbot.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;

import com.melronia.carbot.AppHost;
import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.call.CallConfirmActivity;
import com.melronia.carbot.media.ui.MediaIndexActivity;
import com.melronia.carbot.media.util.CollectionUtil;
import com.melronia.carbot.service.VoiceApp;
import com.melronia.carbot.service.VoiceRig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The cloud's triggers, each type run by its handler in TriggerHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceApp.class, shadows = RealSleepSystemClock.class)
public class TriggerHelperTest {
    private VoiceRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    private void answer(String text, String f) {
        VoiceRig.cloudAnswers(text, f);
        rig.host.run(300);
    }

    private boolean speaks(String text) {
        return rig.host.runUntil(() -> rig.spoken.contains(text), 5000);
    }

    /** The texts of the toasts shown. */
    private static String toasts() {
        StringBuilder texts = new StringBuilder();
        for (android.widget.Toast toast : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.append(AppHost.texts(toast.getView())).append('|');
        }
        return texts.toString();
    }

    private static long count(List<Intent> intents, String command) {
        return intents.stream().filter(i -> command.equals(i.getStringExtra("command"))).count();
    }

    @Test
    public void eachTriggerTypeRunsItsHandler() {
        rig = VoiceRig.start();
        List<Intent> asr = rig.sent("asr");
        List<Intent> localCmd = rig.sent("local_cmd");
        List<Intent> triggers = rig.sent("CloudService");

        answer("你好", "{\"tip_speak\":[{\"txt\":\"你好呀\",\"s_txt\":\"你好，我是小明\"}]}");
        assertTrue(speaks("你好呀"));
        assertTrue(toasts(), toasts().contains("你好，我是小明"));
        answer("讲个笑话", "{\"audio_speak\":[{\"txt\":\"从前有座山\"}]}");
        assertTrue(speaks("从前有座山"));
        answer("今天限号吗", "{\"audio_speak\":[{\"txt\":\"限号\"}]}");
        assertTrue(speaks("今天限号情况,暂无数据"));
        answer("提示一下", "{\"toast\":[{\"txt\":\"已为你记下\",\"time\":2,\"style\":0}]}");
        assertTrue(toasts().contains("已为你记下"));
        answer("关闭按键唤醒", "{\"setup_carbot\":[{\"oper_type\":\"1\",\"data\":{\"1\":{\"open_next\":0}}}]}");
        assertFalse(MainApp.getUserInfo().isButton_control());
        answer("打开电子狗", "{\"navigation_query\":[{\"oper_type\":1,\"data\":{\"switch\":1}}]}");
        assertTrue(speaks("已打开电子狗"));
        answer("音乐随机播放", "{\"audio_song_operation\":[{\"type\":1,\"cmd_data\":{\"1\":{\"play_type\":3}}}]}");
        assertTrue(rig.host.runUntil(() -> rig.spoken.stream().anyMatch(s -> s.startsWith("已切换为")), 5000));
        answer("节目循环播放", "{\"play_FM\":[{\"type\":1,\"cmd_data\":{\"play_type\":2}}]}");
        assertTrue(speaks("已切换为循环播放"));
        answer("收藏西游记", "{\"play_FM\":[{\"type\":3,\"cmd_data\":{\"id\":\"3002\",\"manager\":1}}]}");
        assertTrue(speaks("已添加"));
        assertTrue(CollectionUtil.checkIsCollect(3002));
        answer("下一页", "{\"page_turn\":[{\"type\":1,\"data\":1}]}");
        assertTrue(localCmd.get(localCmd.size() - 1).getStringExtra("page_turn").contains("\"data\":1"));
        triggers.clear();
        answer("暂停音乐", "{\"global_play_operation\":[{\"oper_type\":2,\"range\":2}]}");
        assertTrue(triggers.stream().anyMatch(i -> i.getStringExtra("trigger").contains("\"direct\":true")
                && i.getStringExtra("trigger").contains("audio_song_operation")));
        long finished = count(asr, "finish");
        answer("好的", "{\"push_box\":[{}],\"smart_tip_set\":[{\"id\":1}],\"rog_control\":[{\"switch\":1}]}");
        assertEquals(finished + 3, count(asr, "finish"));

        answer("打开音乐", "{\"switch_jump\":[{\"app\":2}]}");
        assertTrue(rig.host.runUntil(() -> rig.host.current() instanceof MediaIndexActivity, 3000));
        answer("打电话给10086", "{\"call_option\":[{\"data\":\"10086\"}]}");
        assertTrue(rig.host.runUntil(() -> rig.host.current() instanceof CallConfirmActivity, 5000));
        assertEquals("10086", rig.host.current().getIntent().getStringExtra("call_number"));
    }

    /** A result with play_news_query (no handler of its own) still runs the triggers after it. */
    @Test
    public void triggersAfterNewsQueryStillRun() {
        rig = VoiceRig.start();
        answer("暂停新闻然后节目随机播放", "{\"play_news_query\":[{\"type\":2,\"cmd_data\":{\"2\":{\"play_oper\":1}}}],"
                + "\"play_FM\":[{\"type\":1,\"cmd_data\":{\"play_type\":3}}]}");
        assertTrue(speaks("已切换为随机播放"));
    }

    /** Volume to a level, a step up and mute, and screen brightness, by the cloud's setup_phone. */
    @Test
    public void volumeAndBrightnessCommands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver settings = app.getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        rig = VoiceRig.start();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        answer("音量调到百分之五十", "{\"setup_phone\":[{\"set_vol\":\"50\"}]}");
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        answer("音量大一点", "{\"setup_phone\":[{\"set_vol\":\"+\"}]}");
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        answer("静音", "{\"setup_phone\":[{\"set_vol\":\"0\"}]}");
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        answer("亮一点", "{\"setup_phone\":[{\"set_led\":\"+10\"}]}");
        assertEquals(120, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }
}
