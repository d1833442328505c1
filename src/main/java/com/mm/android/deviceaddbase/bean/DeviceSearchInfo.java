package com.mm.android.deviceaddbase.bean;

/**
 * One device found by the LAN search: the name it is listed under, its serial number and, when it
 * reported a well-formed one, its IPv4 address.
 */
public class DeviceSearchInfo {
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
