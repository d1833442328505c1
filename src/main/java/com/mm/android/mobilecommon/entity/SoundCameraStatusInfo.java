/*
 * Snapshot of a device's status: a countdown value, white light and search light flags, the device
 * id, and a client-side local time as a long. Plain accessors write and read each field.
 */
package com.mm.android.mobilecommon.entity;

public class SoundCameraStatusInfo extends DataInfo {
    private long clientLocalTime;
    private int countDownTime;
    private String deviceId;
    private boolean isSearchLightOn;
    private boolean isWhiteLightOn;

    public long getClientLocalTime() {
        return this.clientLocalTime;
    }

    public int getCountDownTime() {
        return this.countDownTime;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public boolean isSearchLightOn() {
        return this.isSearchLightOn;
    }

    public boolean isWhiteLightOn() {
        return this.isWhiteLightOn;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The boolean setters drop the Is prefix used by the fields, so setSearchLightOn writes
     * isSearchLightOn.
     */
    public void setSearchLightOn(boolean isSearchLightOn) {
        this.isSearchLightOn = isSearchLightOn;
    }

    public void setWhiteLightOn(boolean isWhiteLightOn) {
        this.isWhiteLightOn = isWhiteLightOn;
    }

    /**
     * deviceId is left out of the text, so two statuses from different devices with the same
     * values print identically.
     */
    public String toString() {
        return "SoundCameraStatusInfo{countDownTime=" + this.countDownTime + ", isWhiteLightOn=" + this.isWhiteLightOn + ", isSearchLightOn=" + this.isSearchLightOn + ", clientLocalTime=" + this.clientLocalTime + '}';
    }
}
