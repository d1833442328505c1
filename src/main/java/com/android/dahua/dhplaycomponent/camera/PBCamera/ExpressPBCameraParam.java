/*
 * Mutable holder for playback settings: server address and port, stream type, a begin/end time
 * window, a token, a location, a camera ID, a psk, a record file list and several flags. Its
 * accessors mirror CloudBasePBParam's without the region, domain, user and route fields, and like
 * it, it stores and returns each value without checks or copying.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DPSRecordFile;

import java.util.List;

public class ExpressPBCameraParam
{
    /**
     * Held by reference and null until set.
     */
    private List<DPSRecordFile> recordFileList;
    private String location;
    private int isUseHttps;
    private String dpRestToken;
    private int streamType;
    private int beginTime;
    private int endTime;
    private int needBeginTime;
    private boolean isPlayBackByTime;
    private boolean isBack;
    private String server_ip;
    private int server_port;
    private String psk;
    private String cameraID;
    private boolean isEncrypt;

    public int getBeginTime() {
        return beginTime;
    }

    public String getCameraID() {
        return cameraID;
    }

    /**
     * Returns the list object passed to setDPSRecordFiles, not a copy, and returns null until that
     * setter is called.
     */
    public List<DPSRecordFile> getDPSRecordFiles() {
        return recordFileList;
    }

    public String getDpRestToken() {
        return dpRestToken;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public String getPsk() {
        return psk;
    }

    /**
     * Reads server_ip as set by setServerIP. An unset address is null and an unset port is 0.
     */
    public String getServerIP() {
        return server_ip;
    }

    public int getServerPort() {
        return server_port;
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * Reads isBack, the flag written by setBackPlay.
     */
    public boolean isBackPlay() {
        return isBack;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Returns the int given to setNeedBeginTime as is; despite the is prefix, it is not a boolean.
     */
    public int isNeedBeginTime() {
        return needBeginTime;
    }

    public boolean isPlayBackByTime() {
        return isPlayBackByTime;
    }

    /**
     * Same for setUseHttps: the raw int is returned without a range check.
     */
    public int isUseHttps() {
        return isUseHttps;
    }

    public void setBackPlay(boolean isBack) {
        this.isBack = isBack;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public void setDPSRecordFiles(List<DPSRecordFile> recordFile) {
        this.recordFileList = recordFile;
    }

    public void setDpRestToken(String dpRestToken) {
        this.dpRestToken = dpRestToken;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNeedBeginTime(int isNeedBeginTime) {
        this.needBeginTime = isNeedBeginTime;
    }

    public void setPlayBackByTime(boolean isPlayBackByTime) {
        this.isPlayBackByTime = isPlayBackByTime;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public void setServerIP(String server_ip) {
        this.server_ip = server_ip;
    }

    public void setServerPort(int server_port) {
        this.server_port = server_port;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setUseHttps(int isUseHttps) {
        this.isUseHttps = isUseHttps;
    }

}
