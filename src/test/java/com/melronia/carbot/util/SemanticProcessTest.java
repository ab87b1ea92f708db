package com.melronia.carbot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melronia.carbot.RealSleepSystemClock;
import com.melronia.carbot.dao.TriggerCache;
import com.melronia.carbot.service.VoiceApp;
import com.melronia.carbot.service.VoiceRig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The local trigger cache and the local command grammar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceApp.class, shadows = RealSleepSystemClock.class)
public class SemanticProcessTest {
    private VoiceRig rig;

    @After
    public void tearDown() {
        rig.host.stop();
    }

    /** A cloud answer marked for the pinyin cache is kept; a homophone said later is answered from it, not by the cloud. */
    @Test
    public void cachedTriggerAnswersAHomophone() throws Exception {
        rig = VoiceRig.start();
        String trigger = "{\"uid\":\"77\",\"trigger\":{\"f\":{\"tip_speak\":[{\"txt\":\"地图已打开\"}]},\"cl\":1,"
                + "\"ce\":{\"type\":2,\"t\":3600,\"ct\":1}},\"ifs\":{\"rog_txt\":{\"txt\":\"打开地图\"}}}";
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(rig.iat())
                .sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));
        assertTrue(rig.host.runUntil(() -> LitePal.where("speak_py = ? and match_type = 2", "dakaiditu")
                .findFirst(TriggerCache.class) != null, 3000));
        rig.host.runUntil(() -> false, 3000);
        rig.spoken.clear();

        rig.say("打开帝图");
        assertTrue(rig.host.runUntil(() -> rig.spoken.contains("地图已打开"), 3000));
        assertFalse(rig.spoken.contains("这句话我还不会处理"));
    }

    /** "下一首" with nothing playing moves to the next item, "上一首" to the one before. */
    @Test
    public void nextSongWithNothingPlayingMovesForward() throws Exception {
        rig = VoiceRig.start();
        List<Intent> turns = rig.sent("local_cmd");
        VoiceRig.cloudAnswers("下一首", "{\"global_play_operation\":[{\"oper_type\":5,\"range\":0}]}");
        rig.host.run(300);
        assertEquals(1, new JSONObject(turns.get(0).getStringExtra("page_turn"))
                .getJSONArray("page_turn").getJSONObject(0).getInt("data"));
        VoiceRig.cloudAnswers("上一首", "{\"global_play_operation\":[{\"oper_type\":6,\"range\":0}]}");
        rig.host.run(300);
        assertEquals(-1, new JSONObject(turns.get(1).getStringExtra("page_turn"))
                .getJSONArray("page_turn").getJSONObject(0).getInt("data"));
    }
}
