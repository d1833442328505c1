/*
 * Holds six playback settings: a URL, a slice prefix, and four ints for speed, start time, timeout
 * and protocol type. Each is kept and returned as given, and the ints read 0 until set.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

public class CloudCameraParam {
    private String m3uUrl;
    private String slicePrefix;
    /**
     * No range check applies. speed, startTime and timeout take any int, including zero or
     * negative values.
     */
    private int    speed;
    private int    startTime;
    private int    timeout;
    private int    iProtoType;

    public String getM3uUrl() {
        return m3uUrl;
    }

    public void setM3uUrl(String m3uUrl) {
        this.m3uUrl = m3uUrl;
    }

    public String getSlicePrefix() {
        return slicePrefix;
    }

    public void setSlicePrefix(String slicePrefix) {
        this.slicePrefix = slicePrefix;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getIProtoType() {
        return iProtoType;
    }

    public void setIProtoType(int iProtoType) {
        this.iProtoType = iProtoType;
    }
}
