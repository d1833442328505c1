/*
 * Exposes a native login library to Java as a lazily created singleton, where each public method
 * forwards its arguments unchanged to a matching static native method and returns that method's
 * result. Callers set the library up with init, register devices by serial with addDevices, and
 * then query per-device handles, ports, state and error numbers; unInit tears it down. Callbacks
 * reach Java through the ILoginListener given to setListener. No library is loaded in this class,
 * so the one holding these native methods has to be loaded before the first call, or each call
 * throws UnsatisfiedLinkError.
 */
package com.cloud.saas.common.login;

public class LoginManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static LoginManager sInstance;

    /**
     * A private constructor leaves getInstance as the only way to get an instance.
     */
    private LoginManager(){};

    public static LoginManager getInstance(){
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two racing threads from both creating one.
        if (null == sInstance){
            synchronized (LoginManager.class){
                if (sInstance == null){
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    private static native boolean jniInit(String clientid, int timeout, String appId, String appSecret);

    private static native boolean jniReConnectAll();

    private static native boolean jniDisConnectAll();

    private static native boolean jniAddDevices(String szDeviceID);

    private static native boolean jniDelDevices(String szDeviceID);

    private static native boolean jniDelAllDevices();

    private static native long jniGetNetSDKHandler(String szDeviceNumber, int nChannel);

    private static native int jniGetP2PPort(String szDeviceNumber, int nChannel);

    private static native int jniGetP2PPortEX(String szDeviceNumber, int nChannel, int nStreamType);

    private static native int jniGetUpgradePort(String szDeviceNumber, int nChannel, int nStreamType);

    private static native void jniUnInit();

    private static native void jniSetListener(ILoginListener callback);//set the callback

    private static native void jniSetMaxDeviceNum(int nMaxDeviceNum);//set device max num

    private static native void jniSetLogLevel(int nLevel);

    private static native int jnigetErrNo(String szDeviceNumber);

    private static native int jnigetDevState(String szDeviceNumber);

    private static native String jnigetDevLogInfo(String szDeviceNumber);

    /**
     * Returns the native success flag unchanged; nothing on the Java side blocks other calls
     * before init succeeds.
     */
    public boolean init(String clientid, int timeout, String appId, String appSecret){
        return jniInit(clientid, timeout, appId, appSecret);
    }

    public boolean reConnectAll(){
        return jniReConnectAll();
    }

    public boolean disConnectAll(){
        return jniDisConnectAll();
    }

    public boolean addDevices(String szDeviceID){
        return jniAddDevices(szDeviceID);
    }

    public boolean delDevices(String szDeviceID){
        return jniDelDevices(szDeviceID);
    }

    public boolean delAllDevices(){
        return jniDelAllDevices();
    }

    /**
     * 获取NETSDK的HANDLER
     * @param szDeviceNumber 设备序列号
     * @param nChannel 通道号
     * @return Device handler.
     */
    public long getNetSDKHandler(String szDeviceNumber, int nChannel){
        return jniGetNetSDKHandler(szDeviceNumber, nChannel);
    }

    /**
     * 获取视频的p2p端口
     */
    public int getP2PPort(String szDeviceNumber, int nChannel){
        return jniGetP2PPort(szDeviceNumber, nChannel);
    }

    /**
     * Overload that adds a stream type and goes to the EX native variant instead of jniGetP2PPort.
     */
    public int getP2PPort(String szDeviceNumber, int nChannel, int nStreamType){
        return jniGetP2PPortEX(szDeviceNumber, nChannel, nStreamType);
    }

    /**
     * 获取升级的p2p端口
     */
    public int getUpgradePort(String szDeviceNumber, int nChannel, int nStreamType){
        return jniGetUpgradePort(szDeviceNumber, nChannel, nStreamType);
    }

    public void unInit(){
        jniUnInit();
    }

    public void setListener(ILoginListener l){
        // The listener is handed straight to native code; this class keeps no Java reference to
        // it.
        jniSetListener(l);
    }

    public void setLogLevel(int level){
        jniSetLogLevel(level);
    }

    public void setMaxDeviceNum(int nMaxDeviceNum){
        jniSetMaxDeviceNum(nMaxDeviceNum);
    }

    public int getErrNo(String szDeviceNumber){
        return jnigetErrNo(szDeviceNumber);
    }

    public int getDevState(String szDeviceNumber){
        return jnigetDevState(szDeviceNumber);
    }

    public String getDevLogInfo(String szDeviceNumber){
        return jnigetDevLogInfo(szDeviceNumber);
    }
}
