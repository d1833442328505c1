/*
 * A singleton front for two native-side managers that lets calls through only after setup, using
 * one flag for each manager. init starts the login manager on the caller's thread, then starts a
 * background thread that looks up the report server and sets up the report manager. addDevices and
 * getStreamMode start that lookup again if it has not finished. Device calls go to LoginManager,
 * and some of them first build a one-device JSON descriptor. Report calls go to ReportManager, and
 * uninit clears both flags, shuts down both managers and drops the listener singleton.
 */
package com.cloud.saas.login;

import com.cloud.saas.common.login.LoginManager;
import com.cloud.saas.common.login.ReportManager;
import com.cloud.saas.rest.RestApi;
import com.mm.android.dahua.utility.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {

    private static final String tag = "LCSDK";
    /**
     * Set only by initLoginMgr and cleared by uninit. Every login-manager method here except
     * getDevLogInfo, getDevState and getErrNo returns early while it is false.
     */
    private boolean isInitLoginMgr = false;
    /**
     * Read without the lock on caller threads, but set to true only inside
     * synchronized(Login.this) by either init path. The first successful init wins and later ones
     * skip.
     */
    private volatile boolean isInitReportMgr = false;
    private LoginManager mLoginMgr = LoginManager.getInstance();
    private ReportManager mReporterMgr = ReportManager.getInstance();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile Login sInstance = null;

    private Login() {
    }

    /**
     * Turns a JSON array of device objects into a JSON array holding only their Sn strings. For
     * example, [{"Sn":"A1"},{"Sn":"B2"}] builds ["A1","B2", and then loses its trailing comma to
     * give ["A1","B2"]. Null input returns null. An empty or unparsable array gives "[]", since
     * only the JSONArray constructor can throw here.
     */
    private String createReporterDeviceJson(String sn) {
        if (null == sn) {
            LogHelper.d(tag, "create ReporterDeviceJson error ", null);
            return null;
        }
        StringBuilder deviceJson = new StringBuilder();
        deviceJson.append("[");
        JSONObject object;
        try {
            JSONArray deviceArray = new JSONArray(sn);
            int length = deviceArray.length();
            for (int i = 0; i < length; i++) {
                object = deviceArray.optJSONObject(i);
                deviceJson.append("\"" + object.optString("Sn") + "\",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The last comma is the one after the final entry. The index is -1 when nothing was
        // appended, so "[" stays as it is.
        int index = deviceJson.lastIndexOf(",");
        if (index != -1) {
            deviceJson.deleteCharAt(index);
        }
        deviceJson.append("]");
        LogHelper.d(tag, "create ReporterDeviceJson " + deviceJson.toString(), null);
        return deviceJson.toString();
    }

    /**
     * 获取单例
     * @return 单例对象
     */
    public static Login getInstance() {
        if (sInstance == null) {
            synchronized (Login.class) {
                if (sInstance == null) {
                    sInstance = new Login();
                }
            }
        }
        return sInstance;
    }

    /**
     * The flag is raised before the manager is set up. LoginListener is registered so that login
     * results and disconnects reach its observers.
     */
    private void initLoginMgr(String netSDKServerIP, int netSDKServerPort, String mAppKey,
                              String mAppSecret) {
        LogHelper.d(tag, "init loginMgr", null);
        isInitLoginMgr = true;
        mLoginMgr.init(netSDKServerIP, netSDKServerPort, mAppKey, mAppSecret);
        mLoginMgr.setListener(LoginListener.getInstance());
    }

    /**
     * Server lookup is a network call, so it runs off the caller's thread. The flag is tested and
     * set under the instance's lock, so only one of two threads started together calls init.
     */
    private void initReporterMgr() {
        LogHelper.d(tag, "init ReporterMgr", null);
        // 在子线程中获取上报服务器配置
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServerInfo serverInfo = RestApi.getInstance().GetServerConfig(2);
                synchronized (Login.this) {
                    // A null lookup leaves the flag false, so the next addDevices or getStreamMode
                    // call starts another attempt.
                    if (serverInfo != null && !isInitReportMgr) {
                        LogHelper.d(tag, "initReporterMgr" + serverInfo.host + serverInfo.port, null);
                        // The char cast keeps the low 16 bits of the port, so values up to 65535
                        // pass unchanged. 1 and 3000 fill the slots that the public overload fills
                        // with ProtocolType and ServerTimeOut.
                        mReporterMgr.init(serverInfo.host, (char) serverInfo.port, 1, 3000);
                        isInitReportMgr = true;
                    }
                }
            }
        }).start();

    }

    private void uninitLoginMgr() {
        mLoginMgr.unInit();
    }

    private void uninitReporterMgr() {
        mReporterMgr.unInit();
    }

    /**
     * 添加设备
     * @param Sns 设备列表描述
     * @return 结果
     */
    public boolean addDevices(String Sns) {
        if (!isInitLoginMgr) {
            return false;
        }

        // The return value comes from the login manager alone. The report step below does not
        // change it.
        boolean ret = mLoginMgr.addDevices(Sns);
        // While the reporter is not ready, this call only starts its setup. These Sns are not
        // passed to addDeviceInfo in this call.
        if (!isInitReportMgr) {
            initReporterMgr();
        } else {
            mReporterMgr.addDeviceInfo(createReporterDeviceJson(Sns));
        }
        return ret;
    }

    /**
     * 删除所有设备
     */
    public void delAllDevices() {
        if (isInitLoginMgr) {
            mLoginMgr.delAllDevices();
        }
    }

    /**
     * 删除部分设备
     * @param Sn 设备列表描述
     * @return 结果
     */
    public boolean delDevices(String Sn) {
        if (!isInitLoginMgr) {
            return false;
        }

        boolean ret = mLoginMgr.delDevices(Sn);
        return ret;

    }

    /**
     * 断开所有连接
     * @return 状态
     */
    public boolean disConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.disConnectAll();
    }

    /**
     * 获取设备日志信息
     * @param deviceId  设备id
     * @return
     */
    public String getDevLogInfo(String deviceId) {
        // Unlike most methods here, this forwards without checking isInitLoginMgr, and so do
        // getDevState and getErrNo.
        return mLoginMgr.getDevLogInfo(deviceId);
    }

    /**
     * 获取设备状态
     * @param deviceId  设备id
     * @return
     */
    public int getDevState(String deviceId) {
        int devState = mLoginMgr.getDevState(deviceId);
        return devState;
    }

    /**
     * 获取错误码
     * @param deviceId  设备id
     * @return
     */
    public int getErrNo(String deviceId) {
        return mLoginMgr.getErrNo(deviceId);
    }

    /**
     * 获取netsdk指定设备和通道的句柄
     * @param deviceId  设备id  channelId 通道id
     * @return
     */
    public long getNetSDKHandler(String deviceId, int channelId) {

        // 0 is also the result when the login manager is not set up.
        if (!isInitLoginMgr) {
            return 0;
        }

        LogHelper.d(tag, "Login getNetSDKHandler" + deviceId, null);

        return mLoginMgr.getNetSDKHandler(deviceId, channelId);
    }

    /**
     * 获取netsdk实时回放的句柄
     * @param deviceId  设备id  user 用户名 pwd 密码 channelId 通道id traceId
     * @return
     */
    public long getNetSDKHandler(String deviceId, String user, String pwd,
                                 int channelId, long traceId) {

        if (!isInitLoginMgr) {
            return 0;
        }

        // The Begin and End log lines share traceId and bracket the manager call with millisecond
        // timestamps.
        LogHelper.d("LOG_PLAY_STEP", traceId + "_NETSDK_" + "GetUrlBegin_" + System.currentTimeMillis(), null);

        // Builds a single-device descriptor with Type 0 and Port 37777 fixed. For example,
        // {"Sn":"D1","Type":0,"Port":37777,"User":"u","Pwd":"p"}. Values are inserted as they are,
        // without escaping.
        StringBuilder Sns = new StringBuilder();
        Sns.append("{\"Sn\":\"" + deviceId + "\",");
        Sns.append("\"Type\":0,");
        Sns.append("\"Port\":37777,");
        Sns.append("\"User\":\"" + user + "\",");
        Sns.append("\"Pwd\":\"" + pwd + "\"}");

        LogHelper.d(tag, "getNetSDKHandler" + deviceId, null);

        // Passes the whole descriptor where the two-argument overload passes a bare device id.
        long ret = mLoginMgr.getNetSDKHandler(Sns.toString(), channelId);

        LogHelper.d("LOG_PLAY_STEP", traceId + "_NETSDK_" + "GetUrlEnd_" + System.currentTimeMillis(), null);

        return ret;

    }

    /**
     * 获取p2p实时回放的端口
     * @param deviceId  设备id  channelId 通道id
     * @return
     */
    public int getP2PPort(String deviceId, int channelId) {

        if (!isInitLoginMgr) {
            return 0;
        }

        LogHelper.d(tag, "Login getP2pPort" + deviceId, null);

        return mLoginMgr.getP2PPort(deviceId, channelId);
    }

    /**
     * 获取p2p实时回放的端口
     * @param deviceId  设备id  channelId 通道id
     * @return
     */
    public int getP2PPort(String deviceId, int channelId, int streamType) {

        if (!isInitLoginMgr) {
            return 0;
        }

        LogHelper.d(tag, "Login getP2pPort" + deviceId, null);

        return mLoginMgr.getP2PPort(deviceId, channelId, streamType);
    }

    /**
     * 获取p2p实时回放的端口
     * @param deviceId  设备id  channelId 通道id  traceId
     * @return
     */
    public int getP2PPort(String deviceId, int channelId, long traceId) {

        if (!isInitLoginMgr) {
            return 0;
        }

        LogHelper.d("LOG_PLAY_STEP", traceId + "_P2P_" + "GetUrlBegin_" + System.currentTimeMillis(), null);

        // Same descriptor shape as the NetSDK path, but with Type 1, Port 554 and empty User and
        // Pwd.
        StringBuilder Sns = new StringBuilder();
        Sns.append("{\"Sn\":\"" + deviceId + "\",");
        Sns.append("\"Type\":1,");
        Sns.append("\"Port\":554,");
        Sns.append("\"User\":\"\",");
        Sns.append("\"Pwd\":\"\"}");

        LogHelper.d(tag, "getP2pPort" + Sns.toString(), null);

        int ret = mLoginMgr.getP2PPort(Sns.toString(), channelId);

        LogHelper.d("LOG_PLAY_STEP", traceId + "_P2P_" + "GetUrlEnd_" + System.currentTimeMillis(), null);

        return ret;
    }

    /**
     * 获取当前播放模式
     * @param deviceId deviceId 设备id
     *                 channelId 通道id
     * @return
     */
    public int getStreamMode(String deviceId, int channelId, int streamType) {

        // Before the reporter is ready, this starts its setup and returns -1 at once without
        // querying.
        if (!isInitReportMgr) {
            initReporterMgr();
            return -1;
        }

        Integer streamMode = new Integer(-1);

        // Uses the client id that setClientId last stored in ReportService.
        ReportManager.getInstance().getStreamMode(ReportService.getClientId(), deviceId, channelId, streamType, streamMode);

        LogHelper.d(tag, "getStreamMode" + streamMode, null);

        return streamMode;
    }

    /**
     * 初始化登录管理类
     * @param Host      server的host
     * @param Port      server的port
     * @param AppKey    appkey
     * @param AppSecret appsecret
     * @return 无
     */
    public void init(String Host, int Port, String AppKey, String AppSecret) {
        // The login manager is ready when this returns. Report calls may still return false until
        // the background thread sets isInitReportMgr.
        initLoginMgr(Host, Port, AppKey, AppSecret);
        initReporterMgr();
    }

    /**
     * 初始化reporter
     * @param ServerAddr     服务器地址
     * @param Port           服务器端口
     * @param ProtocolType   protocoltype
     * @param ServerTimeOut  servertimeout
     * @return 无
     */
    public void initReporterMgr(final String ServerAddr, final int Port,
                                final int ProtocolType, final int ServerTimeOut) {

        LogHelper.d(tag, "Login initReporterMgr", null);

        // Uses the caller's server settings instead of a lookup. Whichever init path takes the
        // lock first while the flag is false sets up the report manager, and the other path does
        // nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Login.this) {
                    if (!isInitReportMgr) {
                        mReporterMgr.init(ServerAddr, (char) Port, ProtocolType, ServerTimeOut);
                        isInitReportMgr = true;
                    }
                }
            }
        }).start();

    }

    /**
     * 重新连接所有设备
     * @return 结果
     */
    public boolean reConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.reConnectAll();
    }

    /**
     * 上报会话保持
     * @param deviceId deviceId 设备id
     *                 channelId 通道id
     *                 streamMode 播放模式
     *                 streamType 码流类型
     * @return 状态
     */
    public boolean reportPullStream(String userID, String deviceId, int channelId,
                                    int streamMode, Integer streamType) {

        // ReportService calls this on every timer tick, so ticks before the reporter is ready just
        // return false.
        if (!isInitReportMgr) {
            return false;
        }

        LogHelper.d(tag, "Login reportPullStream" + userID + deviceId + channelId + streamMode + streamType, null);

        return mReporterMgr.reportPullStream(userID, deviceId, channelId, streamMode, streamType);
    }

    /**
     * 上报停止会话保持
     * @param deviceId deviceId 设备id
     *                 channelId 通道id
     *                 streamMode 播放模式
     * @return 状态
     */
    public boolean reportStopPullStream(String userID, String deviceId, int channelId,
                                        int streamMode) {

        // Like reportPullStream, this returns false until the reporter is set up.
        if (!isInitReportMgr) {
            return false;
        }

        LogHelper.d(tag, "Login reportStopPullStream", null);

        return mReporterMgr.reportStopPullStream(userID, deviceId, channelId, streamMode);
    }

    /**
     * 设置用户id
     * @param clientId 用户id
     * @return 无
     */
    public void setClientId(String clientId) {
        // The id is kept statically in ReportService, so it can be set before init. Each report
        // tick and getStreamMode read it at call time.
        ReportService.setClientId(clientId);
    }

    /**
     * 设置最大登录设备数
     * @param sum 最大登录设备数
     * @return 无
     */
    public void setMaxDeviceNum(int sum) {
        // Ignored without notice before init.
        if (isInitLoginMgr) {
            mLoginMgr.setMaxDeviceNum(sum);
        }
    }


    /**
     * 释放
     * @return 无
     */
    public void uninit() {
        // Both init flags are reset, so later calls fail their guards until the next init.
        isInitLoginMgr = false;
        isInitReportMgr = false;
        // Teardown runs after both flags drop, so guarded calls arriving meanwhile return early
        // instead of reaching a manager mid-shutdown.
        uninitLoginMgr();
        uninitReporterMgr();
        // The next getInstance builds a fresh listener, which the next init registers. Observers
        // added to the old listener are not carried over.
        LoginListener.clearInstance();
    }

}
