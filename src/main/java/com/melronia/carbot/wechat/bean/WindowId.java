/*
 * Mutable pair of a window id string and an int flag, with public fields and no methods.
 */
package com.melronia.carbot.wechat.bean;

public class WindowId {
    public String windowId;
    public int flag;//1 查看链接失败 2 勾选失败
}
