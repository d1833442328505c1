/*
 * Java entry point to the native NameSolution library: its device-query and configuration methods
 * are native, so each call goes straight into that library, and instance() hands out one shared
 * object for them.
 */
package com.mm.Component.NameSolution;

public class NameSolution {
    static {
       // Runs once, when the class is first initialised, and loads gnustl_shared before
       // NameSolution; if either library cannot be found, UnsatisfiedLinkError is thrown and the
       // class cannot be used.
       System.loadLibrary("gnustl_shared");
       System.loadLibrary("NameSolution");
    }

    private static NameSolution s_NameSolution;

    /**
     * Created lazily on the first call and reused after that.
     */
    public static NameSolution instance() {
        if(s_NameSolution==null) {
            s_NameSolution = new NameSolution();
        }
        return s_NameSolution;
    }

    /**
     * 根据deviceid,user和psw获取对应的域名或者IP
     */
    public native String GetDeviceList(String aDeviceId, String aUser, String aPsw);

    /**
     * Takes the device fields in QueryPortInfo plus a key as a char array, and returns the IP and
     * port as a DevicePortInfo.
     */
    public native DevicePortInfo getDeviceInfo(QueryPortInfo queryPortInfo, char[] caCloudEncryptKey);

    /**
     * 设置Easy4ip域名
     */
    public native void setEasy4ipCloud(String action);

    /**
     * 重置所有策略
     */
    public native void resetAllPolicy();

    /**
     * 设置是否走主业务
     */
    public native void setAppServiceSwitch(boolean isTrue);

    /**
     * 设置主业务的IP和端口
     */
    public native void setAppService(String ip,int port);

    /**
     * 设置SSL证书
     */
    public native void setCaPath(String ssl, String ca, boolean state);

    public native void setUseSSL(boolean on);

    public native void setUseCA(boolean on);

    public native void setTcpRelayInfo(String s, String s1);

    /**
     * 添加p2p信息
     */
    public native boolean AddP2PInfo(String path, String name, String ssl, int port);

    /**
     * 获取TCP中继信息
     */
    public native String getTcpRelayInfo(String[] p2pServer);

}
