package com.mm.Component.Login;

/**
 * The result of a device login: the device SDK's session handle (0 when the login failed) with
 * the error code of a failed login and what the device reported about itself on login.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public String deviceId;
    public String serialNumber;
    public int channelNumber;
    public int diskNumber;
    public int alarmInNumber;
    public int alarmOutNumber;
    public int dvrType;
    public int leftLogTimes;
}
