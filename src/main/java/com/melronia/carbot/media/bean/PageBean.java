/*
 * Pairs a page title with its list of channels; the list reference is stored as passed.
 */
package com.melronia.carbot.media.bean;

import java.util.List;

public class PageBean {


    public String title;
    public List<ChannelBean> list;

    public PageBean(String title, List<ChannelBean> list) {
        this.title = title;
        this.list = list;
    }
}
