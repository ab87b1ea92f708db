// Stand-in for the Baidu navigation SDK's worker task: a named job with its input that the worker pool runs.
package com.baidu.navisdk.util.worker;

/** K is the input handed in at creation, T what execute returns. */
public abstract class h<K, T> {
    protected final String taskName;
    protected K inData;

    public h(String taskName, K inData) {
        this.taskName = taskName;
        this.inData = inData;
    }

    protected abstract T execute();
}
