// Stand-in for leo618 zip's IZipCallback (com.leo618.zip): progress of one archive job, called on the main thread.
package com.leo618.zip;

public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
