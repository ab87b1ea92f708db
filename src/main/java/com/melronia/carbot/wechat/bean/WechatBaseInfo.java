/*
 * Wraps a single User reached through getUser and setUser.
 */
package com.melronia.carbot.wechat.bean;

public class WechatBaseInfo {
    private User User;

    public User getUser() {
        return User;
    }

    public void setUser(User user) {
        User = user;
    }
}
