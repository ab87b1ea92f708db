/*
 * Plain holder for one tag record; GuessLikeSongs.parse fills it field by field from JSON, and a
 * tid of 0 there means no tag.
 */
package com.melronia.carbot.media.bean;

public class Tag {
    public int tid;
    public int tag_id;
    public String tags_text;
    public int big_type;
    public String descript;
    public int classify_id;
    public String uptime_min;
    public String img_url;

    /**
     * Lists every field, quoting the string ones.
     */
    @Override
    public String toString() {
        return "Tag{" +
                "tid=" + tid +
                ", tag_id=" + tag_id +
                ", tags_text='" + tags_text + '\'' +
                ", big_type=" + big_type +
                ", descript='" + descript + '\'' +
                ", classify_id=" + classify_id +
                ", uptime_min='" + uptime_min + '\'' +
                ", img_url='" + img_url + '\'' +
                '}';
    }
}
