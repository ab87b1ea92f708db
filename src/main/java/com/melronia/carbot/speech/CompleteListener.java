package com.melronia.carbot.speech;

/**
 * A PlayerListener that ignores every event; subclasses override only the events they need.
 */
public class CompleteListener implements BDSpeechSynthesizeUtil.PlayerListener {

    @Override
    public void onProgress(int type, int progress, String content) {
    }

    @Override
    public void onPlay(int type, String content) {
    }

    @Override
    public void onPause(int type) {
    }

    @Override
    public void onStop(int type) {
    }

    @Override
    public void onResume(int type) {
    }

    @Override
    public void onSwitch(int type, int val) {
    }

    @Override
    public void onCompleted(int type, int val, String content) {
    }

    @Override
    public void onSectionsCompleted(int type) {
    }

    @Override
    public void onError(int type, String content) {
    }

    @Override
    public void onPauseWeChat(int type) {
    }
}
