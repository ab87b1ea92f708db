package com.melronia.carbot;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock as on a device for the app's background threads: SystemClock.sleep there waits in
 * real time (Robolectric's clock would only move the virtual time on, so a thread that sleeps in
 * a loop spins and floods the main looper). On the main thread it moves the virtual time on, as
 * Robolectric does. Used with @Config(shadows = RealSleepSystemClock.class).
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
