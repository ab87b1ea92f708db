/*
 * Holds one tip parsed by SmartTipHelper: the action id it belongs to, its index in that action's
 * loop and its raw text. It also keeps a simplified form of the text used as a matching key, and a
 * time until which the tip stays silent.
 */
package com.melronia.carbot.helper;

public class SmartTip {
    private String aid;
    private int life_count_max;
    private int index;
    private String tip;
    /**
     * Epoch milliseconds; get_tips picks the tip only when the current time is later than this. It
     * starts at 0, so new tips are available at once, and it is read and written through getSt and
     * setSt.
     */
    private long silentUntil;
    private String simpleTip;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getLife_count_max() {
        return life_count_max;
    }

    public void setLife_count_max(int life_count_max) {
        this.life_count_max = life_count_max;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public long getSt() {
        return silentUntil;
    }

    public void setSt(long silentUntil) {
        this.silentUntil = silentUntil;
    }

    public String getSimpleTip() {
        return simpleTip;
    }

    public void setSimpleTip(String simpleTip) {
        this.simpleTip = simpleTip;
    }

    @Override
    public String toString() {
        return "SmartTip{" +
                "aid='" + aid + '\'' +
                ", life_count_max=" + life_count_max +
                ", index=" + index +
                ", tip='" + tip + '\'' +
                ", st=" + silentUntil +
                ", simpleTip='" + simpleTip + '\'' +
                '}';
    }
}
