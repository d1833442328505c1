/*
 * Holds the login details for one device connection: login type, device serial number and type, IP
 * and port, user name, password and a TCP relay flag. They sit in plain fields behind getters and
 * setters that do no checks, so an unset int reads 0, an unset string reads null and the relay
 * flag reads false.
 */
package com.android.dahua.dhplaycomponent.common;

public class LoginExtInfo {

    /**
     * 登录类型
     */
    private int loginType;

    /**
     * 设备SN编号
     */
    private String deviceSN;

    /**
     * 设备类型
     */
    private int deviceType;

    /**
     * IP
     */
    private String IP;

    /**
     * 端口
     */
    private int port;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String pwd;

    /**
     * 是否TCP中继
     */
    private boolean isTcpRelay;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * No range check is made, so any int is kept, including values outside 0 to 65535.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isTcpRelay() {
        return isTcpRelay;
    }

    /**
     * The setter is named setIsTcpRelay while the getter is isTcpRelay, so code that looks the
     * property up by name must use these exact names.
     */
    public void setIsTcpRelay(boolean isTcpRelay) {
        this.isTcpRelay = isTcpRelay;
    }

}
