/*
 * Plain holder for UserName, NickName, RemarkName and Sex, with no parsing or checks.
 * WechatBaseInfo wraps one instance.
 */
package com.melronia.carbot.wechat.bean;

public class User {
    private String UserName;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getRemarkName() {
        return RemarkName;
    }

    public void setRemarkName(String remarkName) {
        RemarkName = remarkName;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    /**
     * These fields are declared after the accessors that use them. Sex is 0 until set.
     */
    private String NickName;
    private String RemarkName;
    private int Sex;
}
