// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback): result callbacks of an asynchronous request, called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    /** Turns the raw answer into the body handed to onSuccess; runs on a background thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** An answer with a status below 400. */
    public abstract void onSuccess(Response<T> response);

    /** No answer, an unreadable one, or a status of 400 and above. */
    public void onError(Response<T> response) {
    }

    /** After onSuccess or onError. */
    public void onFinish() {
    }
}
