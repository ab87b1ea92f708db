// Stand-in for the Baidu navigation SDK's cruise ("e-dog") manager.
package com.baidu.navisdk.adapter;

import android.content.Context;

public interface IBNCruiserManager {

    interface IBNCruiserListener {
        void onStart();
    }

    boolean isCruiserStarted();

    void startCruiser(Context context, IBNCruiserListener listener);

    void stopCruise();
}
