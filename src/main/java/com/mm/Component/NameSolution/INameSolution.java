/*
 * Placeholder for the name-resolution and pre-login interface: each method has an empty body or
 * returns a fixed value (an empty string, a new LoginHandle, false or 0), and none of them reads
 * its arguments. The only state is the shared instance that instance() creates on first use, so
 * callers get calls that run without error but resolve nothing and keep no settings.
 */
package com.mm.Component.NameSolution;

import com.mm.Component.Login.LoginHandle;

import java.util.List;

public class INameSolution {
    private static INameSolution s_NameSolution;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the class
     * has no other state to share.
     */
    public static INameSolution instance() {
        if(s_NameSolution==null) {
            s_NameSolution = new INameSolution();
        }
        return s_NameSolution;
    }

    public String GetDeviceList(String serialID, String user, String pass)
    {
        // Always the empty string, whatever serial number and credentials are passed.
        return "";
    }

    public LoginHandle GetDeviceHandleBySeq(String serialID, String user, String pass, String ipAddress, String domain, String port)
    {
        // Each call builds a fresh LoginHandle, so two calls for the same serial never return the
        // same object.
        return new LoginHandle();
    }


    public LoginHandle GetDeviceHandle(DeviceLoginInfo deviceInfo, char[] secretKey)
    {
        // deviceInfo and secretKey are not read; the handle is new on each call, as in the other
        // GetDevice methods.
        return new LoginHandle();
    }

    /**
     * 根据easy4ip域名获取登录句柄
     *
     * @param isSuccess
     * @param domain     easy4ip域名
     * @param deviceId   用户ID
     * @param user       用户名
     * @param pwd        用户密码
     * @param virtualPwd 虚拟视频墙密码
     * @return LoginHandle
     */
    public LoginHandle GetDeviceHandleByDomain(String domain, String deviceId, boolean isSuccess, String user, String pwd, int virtualPwd)
    {
        // isSuccess and virtualPwd, like the other arguments, have no effect on the returned
        // handle.
        return new LoginHandle();
    }

    public void setCaPath(String s, String ssl, boolean isSuccess) {
    }

    public void AddP2PAuthServerInfo(String aAddr, int aPort) {

    }

    public void deletePreLoginDevice(String SerialID) {
    }

    public  void updatePreLoginDevice(DeviceLoginInfo deviceLoginInfo) {
    }

    public void setP2PUserPass(String user, String passWord, String securty) {
    }

    public  void setDevicePolicy(String SerialID, int policyNumber) {
    }


    public  void setTcpRelayInfo(String aAddr, String aPort) {
    }
    public void  startPreLoginService(int sec) {
    }
    public void  setPreLoginDevice(List<DeviceLoginInfo> deviceIDList) {
    }
    public void  stopPreLoginService()  {
    }

    /**
     * 是否使用ssl链接
     * */
    public void setUseSSL(boolean isSuccess) {
    }

    /**
     *
     * 是否使用ca证书
     */
    public void  setUseCA(boolean isSuccess) {
    }

    public void setAppServiceSwitch(boolean isSuccess) {
    }

    public void setAppService(String aAddr,int aPort) {
    }

    /**
     * 重置所有策略
     */
    public void resetAllPolicy() {
    }

    /**
     * easy4ip 域名
     */
    public void setEasy4ipCloud(String action) {
    }

    public void setCountService(String ip, int port) {
    }

    /**
     * 打开P2P隧道
     */
    public boolean P2PStartup(String host) {
        // Reports failure on every call; P2PShutdown, AddP2PInfo and P2PDestroyTunnel likewise
        // always return false.
        return false;
    }

    /**
     * 关闭P2P隧道
     */
    public boolean P2PShutdown() {
        return false;
    }

    /**
     * 设置event_handle
     */
    public void setP2PMonitor(Object moniter) {
    }

    /**
     * 添加P2P信息
     */
    public boolean AddP2PInfo(String path, String name, String ssl, int port) {
        return false;
    }

    public boolean P2PDestroyTunnel() {
        return false;
    }

    /**
     * 获取p2p端口
     */
    public int getP2PPort(int type, int port, String user) {
        // Always 0, whatever type, port and user are passed; uploadP2PInfo and isDeviceOnline also
        // return 0.
        return 0;
    }

    public int uploadP2PInfo(String type, int port, String deviceId) {
        return 0;
    }

    /**
     * 是否在线
     */
    public int isDeviceOnline(String server, String deviceId) {
        return 0;
    }
}
