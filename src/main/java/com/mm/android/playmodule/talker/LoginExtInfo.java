/*
 * Plain holder for login details used by DirectTalkerParam: address and port, user name and
 * password, login type, a TCP relay flag, and the device serial and type. Values are stored and
 * returned as given, with no check of the address, the port range or the type codes.
 */
package com.mm.android.playmodule.talker;

public class LoginExtInfo {
    private String IP;
    private String userName;
    private String pwd;
    private int port;
    private int loginType;
    private boolean isTcpRelay;
    private String deviceSN;
    /**
     * An int here, while RTSPExtInfo keeps its deviceType as a String.
     */
    private int deviceType;

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIP() {
        return IP;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getPort() {
        return port;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isTcpRelay() {
        return isTcpRelay;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    /**
     * The setter is named setIsTcpRelay, while the getter is isTcpRelay.
     */
    public void setIsTcpRelay(boolean tcpRelay) {
        isTcpRelay = tcpRelay;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
