package com.mm.buss.commonmodule.device;

import java.io.Serializable;

/**
 * A Wi-Fi network that a device sees: its SSID, signal strength, and its authentication mode and
 * encryption (both 0 for an open network).
 */
public class WlanInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String wlanSSID;
    private int wlanStrength;
    private int wlanAuthMode;
    private int wlanEncrAlgr;

    public WlanInfo(String wlanSSID, int wlanStrength, int wlanAuthMode, int wlanEncrAlgr) {
        this.wlanSSID = wlanSSID;
        this.wlanStrength = wlanStrength;
        this.wlanAuthMode = wlanAuthMode;
        this.wlanEncrAlgr = wlanEncrAlgr;
    }

    public String getWlanSSID() {
        return wlanSSID;
    }

    public int getWlanStrength() {
        return wlanStrength;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    @Override
    public String toString() {
        return wlanSSID;
    }
}
