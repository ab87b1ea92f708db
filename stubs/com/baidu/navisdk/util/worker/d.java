// Stand-in for the Baidu navigation SDK's worker pool: runs submitted tasks on background threads.
package com.baidu.navisdk.util.worker;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d {

    private static d instance;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BNWorker");
        t.setDaemon(true);
        return t;
    });

    private d() {
    }

    public static synchronized d a() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Runs the task on a background thread. */
    public <K, T> void submitCallbackTask(h<K, T> task, f config) {
        pool.execute(() -> run(task));
    }

    private static <K, T> void run(h<K, T> task) {
        try {
            task.execute();
        } catch (RuntimeException e) {
            Log.w("BNWorker", "task " + task.taskName + " failed", e);
        }
    }
}
