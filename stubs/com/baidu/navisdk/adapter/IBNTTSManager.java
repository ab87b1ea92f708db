// Stand-in for the Baidu navigation SDK's speech hook-up: the app's player the guidance texts go to.
package com.baidu.navisdk.adapter;

public interface IBNTTSManager {

    interface IBNOuterTTSPlayerCallback {
        int getTTSState();

        int playTTSText(String text, String speechId, int bPreempt, String extra);

        void stopTTS();
    }

    void initTTS(IBNOuterTTSPlayerCallback callback);
}
