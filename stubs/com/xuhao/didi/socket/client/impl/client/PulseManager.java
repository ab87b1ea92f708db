// Stand-in for OkSocket's PulseManager (com.xuhao.didi.socket.client.impl.client): sends the heartbeat at the set frequency; too many beats without a feed drop the connection.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PulseManager {
    private final ConnectionManagerImpl connection;
    private volatile IPulseSendable sendable;
    private ScheduledFuture<?> task;
    private int lost;

    PulseManager(ConnectionManagerImpl connection) {
        this.connection = connection;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /** Starts (or restarts) beating: one beat now, then one every pulse frequency. */
    public synchronized void pulse() {
        stop();
        lost = 0;
        long frequency = Math.max(1, connection.options().getPulseFrequency());
        task = ConnectionManagerImpl.TIMER.scheduleAtFixedRate(this::beat, 0, frequency, TimeUnit.MILLISECONDS);
    }

    /** The server answered: the count of unanswered beats starts again from zero. */
    public synchronized void feed() {
        lost = 0;
    }

    synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }

    private void beat() {
        IPulseSendable beat = sendable;
        if (beat == null || !connection.isConnect()) {
            stop();
            return;
        }
        boolean dead;
        synchronized (this) {
            dead = lost >= connection.options().getPulseFeedLoseTimes();
            lost++;
        }
        if (dead) {
            stop();
            connection.pulseLost();
        } else {
            connection.sendPulse(beat);
        }
    }
}
