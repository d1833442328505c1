package com.lorreno.opensdk.media;

/**
 * Stand-in for the maker's SDK result of a device initialisation search: the device's init status
 * (bits of byInitStatus, -1 when not found), MAC, IP and port.
 */
public class DeviceInitInfo {
    public int mStatus = -1;
    public String mMac = "";
    public String mIp = "";
    public int mPort;
}
