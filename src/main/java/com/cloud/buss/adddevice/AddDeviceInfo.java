/*
 * Serializable holder for what the add-device flow gathers about one device: its serial number,
 * the user-entered code and serial, and fields for the reply of the device check, read and written
 * through plain getters and setters. CheckDeviceTask creates it, sets the first three values and
 * passes it to JsonUtil.parseDeviceInfo with the cloud response. The same object then travels
 * through the online and P2P login checks, which read getDeviceSN.
 */
package com.cloud.buss.adddevice;

import java.io.Serializable;
import java.util.List;

public class AddDeviceInfo implements Serializable {

    private String deviceSN;
    private String deviceSerial;
    private String deviceFamily;
    private String deviceCode;
    /**
     * These two are kept as strings rather than booleans, so callers compare text values; nothing
     * here interprets them.
     */
    private String devExist;
    private String devCodeMatch;
    /**
     * setUsers assigns the caller's list directly without copying, so later edits to that list
     * show up here.
     */
    private List<String> users;
    private int platForm;
    private int onOffLine;
    private int pairMode;
    private boolean isAP;
    private String mClass;

    public String getDevCodeMatch() {
        return devCodeMatch;
    }

    public String getDevExist() {
        return devExist;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceFamily() {
        return deviceFamily;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public boolean getIsAP() {
        return isAP;
    }

    public int getOnOffLine() {
        return onOffLine;
    }

    public int getPairMode() {
        return pairMode;
    }

    public int getPlatForm() {
        return platForm;
    }

    public List<String> getUsers() {
        return users;
    }

    public String getmClass() {
        return mClass;
    }

    public void setDevCodeMatch(String devCodeMatch) {
        this.devCodeMatch = devCodeMatch;
    }

    public void setDevExist(String devExist) {
        this.devExist = devExist;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setIsAP(boolean isAP) {
        this.isAP = isAP;
    }

    public void setOnOffLine(int onOffLine) {
        this.onOffLine = onOffLine;
    }

    public void setPairMode(int pairMode) {
        this.pairMode = pairMode;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order; string fields are quoted, and the users
        // list prints through List.toString.
        return "AddDeviceInfo{" +
                "deviceSN='" + deviceSN + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", deviceFamily='" + deviceFamily + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", devExist='" + devExist + '\'' +
                ", devCodeMatch='" + devCodeMatch + '\'' +
                ", users=" + users +
                ", platForm=" + platForm +
                ", onOffLine=" + onOffLine +
                ", pairMode=" + pairMode +
                ", isAP=" + isAP +
                ", mClass='" + mClass + '\'' +
                '}';
    }
}
