/*
 * Records the last page-turn request from RdpSocketUtil: the operation, an integer argument and
 * the id of the message that carried it. The argument is the item index for a select and 0 for the
 * other turns.
 */
package com.melronia.carbot.wechat.util;

import com.melronia.carbot.base.Trigger;

class TurnTrigger {
    private Trigger.PageTurnOperate pageTurnOperate;
    private int data;
    private String tid; //上一个消息tid

    public TurnTrigger(Trigger.PageTurnOperate pageTurnOperate, int data) {
        this.pageTurnOperate = pageTurnOperate;
        this.data = data;
    }

    /**
     * Builds the record with its id already known, instead of stamping it later through setTid.
     */
    public TurnTrigger(String tid, Trigger.PageTurnOperate pageTurnOperate, int data) {
        this.tid = tid;
        this.pageTurnOperate = pageTurnOperate;
        this.data = data;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public Trigger.PageTurnOperate getPageTurnOperate() {
        return pageTurnOperate;
    }

    public void setPageTurnOperate(Trigger.PageTurnOperate pageTurnOperate) {
        this.pageTurnOperate = pageTurnOperate;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
