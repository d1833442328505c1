/*
 * Holds one channel's values in memory with plain getters and setters, plus an optional
 * ChannelEntity reference; nothing here touches the database. Number, position and name each have
 * two getters that return the same field. A new instance starts with zeroed ints, enabled false, a
 * null name and entity, and position -1.
 */
package com.lorvirio.db;

import com.cloud.db.entity.ChannelEntity;

public class ChannelInfo {
    private int id = 0;
    private int deviceId = 0;
    private int number = 0;
    private String name;
    private int state = 0;
    private int type = 0;
    private boolean enabled = false;
    private int position = -1;

    /**
     * Only stored and returned here; it stays null until setEntity is called.
     */
    private ChannelEntity entity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEntity(ChannelEntity entity) {
        this.entity = entity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPosition() {
        return position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ChannelEntity getEntity() {
        return entity;
    }

    /** The channel's number on its device (as getNumber). */
    public int getNum() {
        return number;
    }

    /** The channel's place in the preview windows, -1 when it has none (as getPosition). */
    public int getPreviewIndex() {
        return position;
    }

    public int getType() {
        return type;
    }

    /** The channel's name (as getName). */
    public String getChannelName() {
        return name;
    }
}
