// Stand-in for the Baidu navigation SDK's task settings: the task's group and its priority.
package com.baidu.navisdk.util.worker;

public class f {
    final int group;
    final int priority;

    public f(int group, int priority) {
        this.group = group;
        this.priority = priority;
    }
}
