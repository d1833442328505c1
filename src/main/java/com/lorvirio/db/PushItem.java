/*
 * Plain mutable holder for one pushs row, built by PushDao from query cursors and read back by
 * insert4 when writing. The six-argument constructor sets every field except id, which stays 0
 * until setId, and takes uid before type, unlike the field order.
 */
package com.lorvirio.db;

public class PushItem {
    private int id;
    private int channelId;
    private int deviceId;
    private String type;
    private String uid;
    private long period;
    private int pushType;

    public PushItem() {
    }
    public PushItem(int channelId, int deviceId, String uid, String type,
                    int pushType, long period) {
        this.channelId = channelId;
        this.deviceId = deviceId;
        this.uid = uid;
        this.type = type;
        this.pushType = pushType;
        this.period = period;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setPeriod(long period) {
        this.period = period;
    }
    public void setType(String type) {
        this.type = type;
    }
    public int getChannelId() {
        return channelId;
    }
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getType() {
        return type;
    }
    public void setPushType(int pushType) {
        this.pushType = pushType;
    }
    public int getPushType() {
        return pushType;
    }
    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
    public int getDeviceId() {
        return deviceId;
    }
    public String getUid() {
        return uid;
    }
    public long getPeriod() {
        return period;
    }
    /**
     * Lists all seven fields, id first, in one bracketed line for logging.
     */
    @Override
    public String toString() {
        return "PushItem [id=" + id + ", channelId=" + channelId + ", " +
                "deviceId=" + deviceId + ", type=" + type + ", uid=" + uid
                + ", period=" + period + ", pushType=" + pushType + "]";
    }
}
