/*
 * Package-private name and singer fields, with no methods or constructor.
 */
package com.melronia.carbot.media.bean;

public class MediaBean {
    String name;
    String singer;
}
