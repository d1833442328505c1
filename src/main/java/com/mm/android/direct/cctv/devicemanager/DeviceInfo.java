package com.mm.android.direct.cctv.devicemanager;

/**
 * One device found by the online search (DeviceOnlineActivity): its display name, serial number
 * (for the P2P route) and IP address (for the IP route; empty when the reply had no usable one).
 */
public class DeviceInfo {
    private String name;
    private String sn;
    private String ip;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
