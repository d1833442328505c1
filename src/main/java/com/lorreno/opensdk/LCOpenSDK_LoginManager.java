package com.lorreno.opensdk;

import com.lorreno.common.log.Logger;
import com.lorreno.common.login.LoginManager;
import com.lorreno.opensdk.listener.LoginListenerAdapter;
import com.lorreno.opensdk.listener.NetsdkLoginAdapt;
import com.lorreno.opensdk.login.Login;
import com.lorreno.opensdk.login.LoginListener;
import com.lorreno.opensdk.media.RunnableRest;
import com.lorreno.opensdk.utils.Utils;

/**
 * 各种登录方法(NetSDK和P2P)
 */
public class LCOpenSDK_LoginManager {
    public static final String TAG = "LCOpenSDK_LoginManager";

    static {
        Loader.init();
    }

    /**
     * volatile is required by the double-checked locking in getInstance. It ensures that a thread
     * seeing a non-null sInstance also sees its constructed fields.
     */
    private static volatile LCOpenSDK_LoginManager sInstance = null;
    /**
     * Set only by addP2pSvr and initP2pSvrWithHost; false until one of them runs.
     */
    private boolean mIsRelay;
    private Login mLogin;

    private LCOpenSDK_LoginManager() {
        Logger.d(TAG, "new LCOpenSDK_LoginManager");
        // mLogin is fetched once here, so this wrapper keeps that Login object until clearInstance
        // lets a new wrapper fetch it again.
        mLogin = Login.getInstance();
    }

    public static void clearInstance() {
        // The next getInstance builds a new wrapper, so mIsRelay starts over as false. unInit is
        // not called here.
        sInstance = null;
    }

    public static LCOpenSDK_LoginManager getInstance() {
        if(null == sInstance) {
            // The lock is Login.class, shared with any other code that synchronizes on that class.
            synchronized (Login.class) {
                if(null == sInstance) {
                    sInstance = new LCOpenSDK_LoginManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加用户信息
     *
     * @param jsonString 用户名，密码等信息
     * @return 成功返回true ，失败返回false
     */
    public boolean addDevices(String jsonString) {
        Logger.d(TAG, "addDevices");
        // Returns false without reaching mLogin when Utils.checkNUll flags the string.
        if (Utils.checkNUll(jsonString)) {
            Logger.d(TAG, "addDevices error! param is null");
            return false;
        } else {
            return mLogin.addDevices(jsonString);
        }
    }

    /**
     * 检查服务器信息并添加用户信息
     * @param serverConfig 服务器信息
     * @param jsonString 用户名，密码等信息
     * @return 成功返回true ，失败返回false
     */
    public boolean addDevices(String serverConfig, String jsonString) {
        Logger.d(TAG, "addDevices");
        // Goes to LoginManager rather than mLogin, and only once the server config check passes.
        // jsonString itself is not checked here.
        if(!RunnableRest.checkServerConfig(serverConfig)) {
            Logger.e(TAG, "get serverConfig failed");
            return false;
        } else {
            return LoginManager.getInstance().addDevices(jsonString);
        }
    }

    /**
     * 添加P2P服务器
     *
     * @param ip 			P2P服务器IP
     * @param port          P2P服务器端口
     * @param username      P2P服务器用户名
     * @param psw           P2P服务器密码
     * @param isRelay       是否走中转
     */
    public int addP2pSvr(String ip, int port, String username, String psw, boolean isRelay) {
        // The password is masked in the log; the other arguments are written as given.
        Logger.d(TAG, "addP2pSvr host:" + ip + ",port:" + port + ",user:" + username + ",psw:***" + ",isRelay:" + isRelay);
        mIsRelay = isRelay;
        return mLogin.addP2pSvr(ip, port, username, psw, isRelay);
    }

    /**
     * 清除所有添加的用户
     */
    public void delAllDevices() {
        Logger.d(TAG, "delAllDevices");
        mLogin.delAllDevices();
    }

    /**
     * 删除指定的用户
     *
     * @param jsonString   用户信息
     */
    public boolean delDevices(String jsonString) {
        Logger.d(TAG, "delDevices");
        return mLogin.delDevices(jsonString);
    }

    /**
     * 根据设备ID销毁NETSDK句柄
     *
     * @param deviceID   设备ID
     */
    public boolean destroyNetSDKHandleByOZ(String deviceID) {
        Logger.d(TAG, "destroyNetSDKHandleByOZ deviceId:" + deviceID);
        return mLogin.destroyNetSDKHandleByOZ(deviceID);
    }

    /**
     * 断开与所有设备的链接
     *
     * @return true:成功,false:失败
     */
    public boolean disConnectAll() {
        Logger.d(TAG, "disConnectAll");
        return mLogin.disConnectAll();
    }

    /**
     * 断开与指定设备的链接
     *
     * @param deviceID  设备ID
     * @return true:成功,false:失败
     */
    public boolean disConnectByDeviceId(String deviceID) {
        Logger.d(TAG, "disConnectByDevice deviceId:" + deviceID);
        return mLogin.disConnectByDeviceId(deviceID);
    }

    /**
     * 获取对接日志信息
     *
     * @param deviceID 设备ID
     */
    public String getDevLogInfo(String deviceID) {
        Logger.d(TAG, "getDevLogInfo");
        return mLogin.getDevLogInfo(deviceID);
    }

    /**
     * 获取指定设备的状态
     *
     * @param deviceID  设备ID
     * @param type      状态类型
     * @param onlineState 在线状态
     */
    public int getDevState(String deviceID, byte[] type, int[] onlineState) {
        Logger.d(TAG, "getDevState");
        return mLogin.getDevState(deviceID, type, onlineState);
    }

    /**
     * 获取错误码
     *
     * @param deviceID 设备ID
     * @return 错误码
     */
    public int getErrNo(String deviceID) {
        Logger.d(TAG, "getErrNo");
        return mLogin.getErrNo(deviceID);
    }

    /**
     * 添加并登录设备，获取用于NETSDK操作的句柄
     *
     * @param netSdkDomain 设备序列号
     * @param netSdkIp     设备ID
     * @param username     用户名
     * @param password     密码
     * @param port         端口
     * @param timeout      超时
     * @return 连接句柄
     */
    public long getNetSDKHandleByOZ(String netSdkDomain, String netSdkIp, String username, String password, int port, int timeout, String serialNumber) {
        // serialNumber is passed on but not logged.
        Logger.d(TAG, "getNetSDKHandleByOZ devSeq:" + netSdkDomain + ",devId:" + netSdkIp + ",user:" + username + ",psw***" + ",port:" + port + ",timeout:" + timeout);
        return mLogin.getNetSDKHandleByOZ(netSdkDomain, netSdkIp, username, password, port, timeout, serialNumber);
    }

    /**
     * 获取NETSDK的操作句柄
     *
     * @param deviceID    设备ID
     * @param isUseCache  是否使用缓存
     * @param port        端口
     * @return NETSDK句柄
     */
    public long getNetSDKHandler(String deviceID, boolean isUseCache, int port) {
        Logger.d(TAG, "getNetSDKHandler, isUseCache：" + isUseCache);
        return mLogin.getNetSDKHandler(deviceID, isUseCache, port);
    }

    /**
     * 返回指定设备的P2P连接端口号
     *
     * @param deviceID   设备ID
     * @param channelId  通道号
     * @return P2P连接端口号
     */
    public int getP2PPort(String deviceID, int channelId) {
        Logger.d(TAG, "getP2PPort");
        return mLogin.getP2PPort(deviceID, channelId);
    }

    /**
     * 返回指定设备的P2P连接端口号
     *
     * @param deviceID   	设备ID
     * @param channelId     通道号
     * @param timeout       超时时间
     * @return P2P连接端口号
     */
    public int getP2PPort(String deviceID, int channelId, int timeout) {
        Logger.d(TAG, "getP2PPort");
        return mLogin.getP2PPort(deviceID, channelId, timeout);
    }

    /**
     * 不指定服务器的p2p初始化
     *
     * @param username 用户名
     * @param password 密码
     * @param isRelay  true ：relay模式；false ：driect模式
     * @return 0
     */
    public int initComponentWithP2pUserName(String username, String password, boolean isRelay) {
        Logger.d(TAG, "initComponentWithP2pUserName user:" + username + ",psw:***" + ",isRelay:" + isRelay);
        mLogin.initWithoutSrv(username, password, isRelay);
        // Always returns 0 whatever initWithoutSrv does, and leaves mIsRelay unchanged.
        return 0;
    }

    /**
     * p2p初始化
     *
     * @param szIp     P2P服务器IP
     * @param iPort    P2P服务器端口
     * @param username P2P服务器用户名
     * @param password P2P服务器密码
     * @param isRelay  true ：relay模式；false ：driect模式
     */
    public int initP2pSvrWithHost(String szIp, int iPort, String username, String password, boolean isRelay) {
        Logger.d(TAG, "initP2pSvrWithHost host:" + szIp + ",port:" + iPort + ",user:" + username + ",psw:***" + ",isRelay:" + isRelay);
        mIsRelay = isRelay;
        return mLogin.initLoginMgr(szIp, iPort, username, password, isRelay);
    }

    /**
     * 初始化上报服务器
     * @param szIp             上报服务器ip
     * @param iPort            上报服务器port
     * @param nProtocolType    协议类型
     * @param nTimerOutv       超时时长
     */
    public int initReporterSvrWithHost(String szIp, int iPort, int nProtocolType, int nTimerOutv) {
        Logger.d(TAG, "initP2pSvrWithHost host:" + szIp + ",port:" + iPort + ",protocolType:" + nProtocolType+",timeout:"+nTimerOutv);
        return mLogin.initReporterMgr(szIp, iPort, nProtocolType, nTimerOutv);
    }

    /**
     * 是否走中转
     *
     */
    public boolean isRelay() {
        // Reflects the last isRelay given to addP2pSvr or initP2pSvrWithHost.
        return mIsRelay;
    }

    /**
     * 网络连接变化时调用此方法
     */
    public void notifyConnectionChange() {
        Logger.d(TAG, "notifyConnectionChange");
        mLogin.notifyConnectionChange();
    }

    /**
     * 通知底层登录结果
     *
     * @param extra 登录结果
     */
    public void notifyLoginResult(String extra) {
        Logger.d(TAG, "notifyLoginResult result:" + extra);
        mLogin.notifyLoginResult(extra);
    }

    /**
     * 设备全部重连
     */
    public boolean reConnectAll() {
        Logger.d(TAG, "reConnectAll");
        return mLogin.reConnectAll();
    }

    /**
     * 设置客户端ID
     *
     * @param clientID 客户端ID
     */
    public void setClientId(String clientID) {
        Logger.d(TAG, "setClientId" + clientID);
        mLogin.setClientId(clientID);
    }

    /**
     * 设置登录监听
     */
    public void setListener(LCOpenSDK_LoginListener listener) {
        Logger.d(TAG, "setListener");
        // Each call subscribes a fresh adapter; nothing is unsubscribed here.
        LoginListenerAdapter adapt = new LoginListenerAdapter(listener);
        LoginListener.getInstance().subscribe(adapt, "");
    }

    /**
     * 设置最大设备连接数
     * @param num
     */
    public void setMaxDeviceNum(int num) {
        Logger.d(TAG, "setMaxDeviceNum:"+num);
        mLogin.setMaxDeviceNum(num);
    }

    /**
     * 设置NetSDK登录实现
     */
    public void setNetSDKLogin(LCOpenSDK_NetsdkLogin netsdkLogin) {
        Logger.d(TAG, "setNetSDKLogin");
        // The caller's implementation reaches mLogin only through this adapter.
        NetsdkLoginAdapt netsdkLoginAdapt = new NetsdkLoginAdapt(netsdkLogin);
        mLogin.setNetSDKLogin(netsdkLoginAdapt);
    }

    /**
     * 启动OZ P2P
     */
    public boolean startOzP2P(String path){
        Logger.d(TAG, "startOzP2P path:" + path);
        return mLogin.startOzP2P(path);
    }

    /**
     * 解除初始化,注销登录
     *
     */
    public void unInit() {
        Logger.d(TAG, "unInit");
        // Leaves sInstance and mIsRelay as they are. Call clearInstance to get a fresh wrapper.
        mLogin.uninit();
    }
}
