package com.melronia.carbot.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.baidu.tts.client.SpeechSynthesizer;
import com.iflytek.cloud.SpeechRecognizer;
import com.lzf.easyfloat.EasyFloat;
import com.melronia.carbot.AppHost;
import com.melronia.carbot.R;
import com.melronia.carbot.base.MainApp;
import com.melronia.carbot.base.MultipleTalk;
import com.melronia.carbot.mainpage.MainPageActivity;
import com.melronia.carbot.speech.BDSpeechSynthesizeUtil;
import com.melronia.carbot.speech.CompleteListener;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the voice tests share: the app of a logged-in user with a bound device (VoiceApp) on its
 * main page, what it speaks (each text the speech engine starts), what it sends on a local
 * action, and the driver talking to it through the speech stand-ins.
 */
public final class VoiceRig {
    public final AppHost host = new AppHost();
    /** The texts the app spoke, in order. */
    public final List<String> spoken = new ArrayList<>();

    private VoiceRig() {
        // A new process: no session, no dialog left from before.
        IatService.interaction = false;
        IatService.endInteractionTime = 0;
        SpeechSynthesizer.getInstance().stop();
        MultipleTalk.getInstance().setEnterMultiple(false);
    }

    /** The app after its cloud login, with the main page shown. */
    public static VoiceRig start() {
        VoiceRig rig = new VoiceRig();
        rig.host.run(1500);
        BDSpeechSynthesizeUtil speech = BDSpeechSynthesizeUtil.getInstance(MainApp.getContext());
        speech.setPlayerListener(new CompleteListener() {
            @Override
            public void onPlay(int type, String content) {
                rig.spoken.add(speech.getSpeakText());
            }
        });
        rig.host.launch(MainPageActivity.class);
        rig.host.run(1000);
        return rig;
    }

    public IatService iat() {
        return host.service(IatService.class);
    }

    public AudioService audio() {
        return host.service(AudioService.class);
    }

    /** The intents sent on this local action from now on. */
    public List<Intent> sent(String action) {
        List<Intent> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** The driver says the wake word, then text (null: nothing); runs until the session ends. */
    public void say(String text) {
        // The app drops a wake within 800 ms (its clock: real time) of the one before, and starts
        // the wake word listening again 500 ms after a session.
        host.run(900);
        while (System.currentTimeMillis() - iat().lastWakeTime < 800) {
            host.run(50);
        }
        // Said as the session starts, so no background listening (the music push's quiet check) hears it.
        SpeechRecognizer.setNextResult(text);
        if (!MyWakeup.hearWakeWord("小明小明")) {
            throw new IllegalStateException("the wake word is not listened for");
        }
        host.runUntil(() -> IatService.interaction, 1000);
        host.runUntil(() -> !IatService.interaction, 12000);
    }

    /** The cloud's answer to a sentence, as CloudService hands a trigger on. */
    public static void cloudAnswers(String text, String f) {
        String trigger = "{\"uid\":\"0\",\"trigger\":{\"f\":" + f + ",\"cl\":1},\"ifs\":{\"rog_txt\":{\"txt\":\"" + text + "\"}}}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("CloudService").putExtra("trigger", trigger));
    }

    /** Whether the session card is up. */
    public static boolean cardShown() {
        return EasyFloat.isShow(IatService.WakeFloatTAG);
    }

    /** The status line of the session card. */
    public static String cardStatus() {
        View card = EasyFloat.getFloatView(IatService.WakeFloatTAG);
        return ((TextView) card.findViewById(R.id.wake_status)).getText().toString();
    }
}
