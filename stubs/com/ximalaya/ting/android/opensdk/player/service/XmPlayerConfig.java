// Stand-in for the Ximalaya open SDK's XmPlayerConfig: audio-focus and resume switches of the player.
package com.ximalaya.ting.android.opensdk.player.service;

import android.content.Context;

public class XmPlayerConfig {
    private static XmPlayerConfig instance;

    private boolean sdkHandleAudioFocus = true;
    private boolean sdkHandlePhoneComeAudioFocus = true;
    private boolean sdkHandleHeadsetPlugAudioFocus = true;
    private boolean breakpointResume;

    public static synchronized XmPlayerConfig getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerConfig();
        }
        return instance;
    }

    public void setSDKHandleAudioFocus(boolean handle) {
        sdkHandleAudioFocus = handle;
    }

    public void setSDKHandlePhoneComeAudioFocus(boolean handle) {
        sdkHandlePhoneComeAudioFocus = handle;
    }

    public void setSDKHandleHeadsetPlugAudioFocus(boolean handle) {
        sdkHandleHeadsetPlugAudioFocus = handle;
    }

    /** With it on, a sound played again starts where it was left. */
    public void setBreakpointResume(boolean resume) {
        breakpointResume = resume;
    }

    public boolean isBreakpointResume() {
        return breakpointResume;
    }
}
