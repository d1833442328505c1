/*
 * Mutable record for one message entry: numeric id, time, thumbnail URL and read state, each set
 * and read directly through its accessor.
 */
package com.mm.android.mobilecommon.entity;

public class MessageInfo extends DataInfo {
    private long id;
    private ReadType readType;
    private String thumbUrl;
    private long time;

    /**
     * All is a third value beside Readed and Unread; readType stays null until setReadType is
     * called.
     */
    public enum ReadType {
        Readed,
        Unread,
        All
    }

    public long getId() {
        return this.id;
    }

    public ReadType getReadType() {
        return this.readType;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public long getTime() {
        return this.time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
