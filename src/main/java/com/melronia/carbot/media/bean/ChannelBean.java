/*
 * Holds one channel's name, a normal and a selected image URL, and a selection flag that starts
 * false.
 */
package com.melronia.carbot.media.bean;

public class ChannelBean {

    public String name;
    public String imageUrl;
    public String selectImageUrl;
    public boolean isSelected =  false;

    public ChannelBean(String name, String imageUrl, String selectImageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.selectImageUrl = selectImageUrl;
    }
}
