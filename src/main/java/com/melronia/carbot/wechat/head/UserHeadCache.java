package com.melronia.carbot.wechat.head;

/**
 * One cached head image of a chat title: the image file, its perceptual hash, how often it was
 * matched (count) and when last (time, milliseconds).
 */
public class UserHeadCache {
    private String title;
    private String filepath;
    private String headPHash;
    private int count;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getHeadPHash() {
        return headPHash;
    }

    public void setHeadPHash(String headPHash) {
        this.headPHash = headPHash;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
