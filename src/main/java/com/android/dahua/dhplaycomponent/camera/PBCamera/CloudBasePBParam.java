/*
 * Mutable holder for one playback request's settings: server address and port, stream type, a
 * begin/end time window, region, domain, user and camera identifiers, a token, a location, a
 * record file list, and several flags. Each setter stores its argument unchanged and each getter
 * returns it. There are no checks, no copying and no defaults beyond Java's zero, false and null,
 * so a reader gets exactly what a caller set.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DPSRecordFile;

import java.util.List;

public class CloudBasePBParam {
    /**
     * Leaves every field at its Java default until setters run, so an untouched instance reports 0
     * for the times and port, false for the flags, and null for the strings and the list.
     */
    public CloudBasePBParam() {

    }

    public int getBeginTime() {
        return beginTime;
    }

    public String getCameraID() {
        return cameraID;
    }

    /**
     * Returns the same List object given to setDPSRecordFiles, so later additions or removals made
     * through either reference show up in both.
     */
    public List<DPSRecordFile> getDPSRecordFiles() {
        return recordFileList;
    }

    public String getDomainId() {
        return domainId;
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

    public String getRegionId() {
        return regionId;
    }

    /**
     * Reads server_ip. The accessor and field names differ, so search for both when tracing where
     * the address is set.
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

    public String getUserId() {
        return userId;
    }

    public boolean isBackPlay() {
        return isBack;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    /**
     * Despite the is prefix, this returns the raw int stored by setNeedBeginTime, so callers must
     * compare the value themselves rather than treat it as a boolean.
     */
    public int isNeedBeginTime() {
        return needBeginTime;
    }

    public boolean isPlayBackByTime() {
        return isPlayBackByTime;
    }

    public boolean isRoute() {
        return isroute;
    }

    /**
     * Likewise returns the int from setUseHttps unchanged, and no value range is checked here.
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

    /**
     * The capitalised parameter CameraID is written to the lowercase cameraID field that
     * getCameraID reads.
     */
    public void setCameraID(String CameraID) {
        this.cameraID = CameraID;
    }

    public void setDPSRecordFiles(List<DPSRecordFile> fileList) {
        this.recordFileList = fileList;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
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

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRoute(boolean isroute) {
        this.isroute = isroute;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private int isUseHttps;
    private String dpRestToken;
    private String psk;
    private String regionId;


    private String server_ip;
    private int server_port;
    private int streamType;
    private int beginTime;       //单位是s 表示 从UTC时间（协调世界时，又称为格林尼治时间）的1970 年 1 月1日(00:00:00)到现在的秒数
    private int endTime;
    private String domainId;
    private String userId;
    private String cameraID;//取值于getDeviceID


    private List<DPSRecordFile> recordFileList;


    private boolean isroute;//是否通过route服务器接入


    private boolean isEncrypt;
    private boolean isPlayBackByTime;
    private boolean isBack;//是否回放
    private int needBeginTime;

    private String location;



}
