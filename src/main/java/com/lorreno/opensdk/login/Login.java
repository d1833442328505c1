/*
 * A process-wide singleton that fronts two managers: LoginManager for device login, P2P ports and
 * NetSDK handles, and ReportManager for stream reporting. A BusinessManager fetches server
 * configuration over REST. Most methods check isInitLoginMgr or isInitReportMgr first and return
 * false, 0 or -1 until that manager is ready, while a few pass-throughs forward without the check.
 * initWithoutSrv fetches config on a worker thread and then calls init, which sets up login and
 * then reporting. Reporting can also be started lazily by the no-arg initReporterMgr, which
 * addDevices and getStreamMode trigger. uninit tears everything down and drops the singleton.
 */
package com.lorreno.opensdk.login;

import android.text.TextUtils;

import com.lorreno.common.business.BusinessManager;
import com.lorreno.common.log.Logger;
import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.login.ReportManager;
import com.lorreno.opensdk.LCOpenSDK_RestApiParameter;
import com.lorreno.opensdk.api.RestApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private static final String TAG             = "LCOpenSDK Login";
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile Login sInstance;

    /**
     * Volatile, like isInitReportMgr, because init runs on a worker thread in
     * initWithoutSrv.
     */
    private volatile boolean isInitLoginMgr    = false;
    /**
     * Set to true by either initReporterMgr variant. It guards the report methods and chooses
     * whether addDevices pushes device info or starts the asynchronous init.
     */
    private volatile boolean isInitReportMgr = false;

    private LoginManager   mLoginMgr     = null;

    private BusinessManager mBusiness = null;

    private ReportManager  mReporterMgr  = null;

    /**
     * Private so that getInstance is the only way to build one. The BusinessManager created here
     * is shared by both background config fetches.
     */
    private Login() {
        mLoginMgr = LoginManager.getInstance();
        mReporterMgr = ReportManager.getInstance();
        mBusiness = new BusinessManager();
        mBusiness.createBusiness("");
    }

    /**
     * Builds a JSON array of the "Sn" values found in a device-list JSON array. For example,
     * [{"Sn":"A"},{"Sn":"B"}] first becomes ["A","B", and then the trailing comma is removed to
     * give ["A","B"]. An empty array yields []. If parsing fails, the result is [] because nothing
     * was appended. A null input returns null.
     */
    private String createReporterDeviceJson(String deviceInfoJson) {
        if (deviceInfoJson == null) {
            Logger.d(TAG, "create ReporterDeviceJson error ");
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        try {
            JSONArray array = new JSONArray(deviceInfoJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                String sn = obj.optString("Sn");
                sb.append("\"" + sn + "\",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // When at least one entry was appended, the last character is always the separator comma,
        // so this removes exactly the trailing one. When no entry was appended, no comma is found
        // and nothing is removed.
        int index = sb.lastIndexOf(",");
        if (index != -1)
            sb = sb.deleteCharAt(index);
        sb.append("]");

        String result = sb.toString();
        Logger.d(TAG, "create ReporterDeviceJson " + result);
        return result;
    }

    /**
     * Double-checked locking: the unsynchronized read keeps the common path lock-free, and the
     * second check stops two threads that race past the first one from each building an instance.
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

    private void uninitLoginMgr() {
        mLoginMgr.unInit();
    }

    private void uninitReporterMgr() {
        mReporterMgr.unInit();
    }

    /**
     * Returns LoginManager's result, or false before login init. If reporting is not ready yet,
     * this call only starts the asynchronous reporter init, and the devices are not passed to the
     * reporter.
     */
    public boolean addDevices(String param) {
        boolean result = false;
        if (!isInitLoginMgr) {
            result = false;
        } else {
            result = mLoginMgr.addDevices(param);
            if (!isInitReportMgr) {
                initReporterMgr();
            } else {
                String devicesInfo = createReporterDeviceJson(param);
                mReporterMgr.addDeviceInfo(devicesInfo);
            }

        }
        return result;
    }

    /**
     * Returns 0 on success and -1 both when login is not initialized and when LoginManager rejects
     * the server.
     */
    public int addP2pSvr(String remote, int remoteType, String user, String pwd, boolean repairDevice) {
        int ret = -1;
        Logger.d(TAG, "init loginMgr");
        if (!isInitLoginMgr) {
            ret = -1;
        } else if (!mLoginMgr.addP2pSvr(remote, remoteType, user, pwd, repairDevice)) {
            Logger.d(TAG, "addP2pSvr loginMgr failed");
            ret = -1;
        } else {
            ret = 0;
        }
        return ret;
    }

    public void delAllDevices() {
        if (isInitLoginMgr) {
            mLoginMgr.delAllDevices();
        }
    }

    public boolean delDevices(String param) {
        if (!isInitLoginMgr)
            return false;

        return mLoginMgr.delDevices(param);
    }

    public boolean destroyNetSDKHandleByOZ(String ozid) {
        return mLoginMgr.destroyNetSDKHandleByOZ(ozid);
    }

    public boolean disConnectAll() {
        if (!isInitLoginMgr) {
            return false;
        }
        return mLoginMgr.disConnectAll();
    }

    public boolean disConnectByDeviceId(String param) {
        return mLoginMgr.disConnectByDeviceId(param);
    }

    public String getDevLogInfo(String param) {
        return mLoginMgr.getDevLogInfo(param);
    }

    public int getDevState(String param1, byte[] param2, int[] param3) {
        return mLoginMgr.getDevState(param1, param2, param3);
    }

    public int getErrNo(String errNo) {
        return mLoginMgr.getErrNo(errNo);
    }

    public long getNetSDKHandleByOZ(String param1, String param2, String param3, String param4, int param5, int param6,
                                    String param7) {
        return mLoginMgr.getNetSDKHandleByOZ(param1, param2, param3, param4, param5, param6, param7);
    }

    /**
     * Builds a Type 0 request, while the P2P variant builds Type 1. It returns 0 without logging a
     * step when login is not initialized. The stepLog value tags the begin and end timestamps so
     * the two log lines can be paired.
     */
    public long getNetSDKHandler(String param1, String param2, String param3, int param4, long stepLog) {
        if (!isInitLoginMgr) {
            Logger.d(TAG, "loginMgr has not been initialized yet.");
            return 0;
        }

        Logger.d(TAG, "LOG_PLAY_STEP" + stepLog + "_NETSDK_GetUrlBegin_" + System.currentTimeMillis());

        StringBuilder sb = new StringBuilder();
        sb.append("{\"Sn\":\"" + param1 + "\",");
        sb.append("\"Type\":0,");
        sb.append("\"Port\":0,");
        // JSONObject.quote adds the surrounding quotes and escapes the text, so a quote or
        // backslash in the user or password keeps the request valid JSON.
        sb.append("\"User\":" + JSONObject.quote(param2) + ",");
        sb.append("\"Pwd\":" + JSONObject.quote(param3) + "}");

        String para = sb.toString();
        // the request holds the password, so only the device id is logged
        Logger.d(TAG, "getNetSDKHandler" + param1);
        long netHandle = mLoginMgr.getNetSDKHandler(para, false, param4);
        Logger.d(TAG, "LOG_PLAY_STEP" + stepLog + "_NETSDK_GetUrlEnd_" + System.currentTimeMillis());
        return netHandle;
    }

    /**
     * Takes an already built request string and passes the flag and int straight through. It
     * returns 0 before login init.
     */
    public long getNetSDKHandler(String param1, boolean param2, int param3) {
        long netHandle = 0;
        if (!isInitLoginMgr) {
            netHandle = 0;
        } else {
            Logger.d(TAG, "getNetSDKHandler");
            netHandle = mLoginMgr.getNetSDKHandler(param1, param2, param3);
        }
        return netHandle;
    }

    public int getP2PPort(String param1, int param2) {
        int port = 0;
        if (!isInitLoginMgr) {
            port = 0;
        } else {
            port = mLoginMgr.getP2PPort(param1, param2);
        }
        return port;
    }

    /**
     * Overload resolution matters here: a third argument of type int picks this overload, so
     * reaching the stepLog variant below needs a long argument such as 5L.
     */
    public int getP2PPort(String param1, int param2, int param3) {
        int port = 0;
        if (!isInitLoginMgr) {
            port = 0;
        } else {
            Logger.d(TAG, "getP2pPort" + param1);
            port = mLoginMgr.getP2PPort(param1, param2, param3);
        }
        return port;
    }

    /**
     * Builds a Type 1 request with empty credentials, which is why the whole request can be
     * logged. It returns 0 before login init.
     */
    public int getP2PPort(String deviceId, int channelId, long stepLog) {
        int port = 0;
        if (!isInitLoginMgr) {
            port = 0;
        } else {
            Logger.d(TAG, "LOG_PLAY_STEP" + stepLog + "_P2P_GetUrlBegin_" + System.currentTimeMillis());

            StringBuilder sb = new StringBuilder();
            sb.append("{\"Sn\":\"" + deviceId + "\",");
            sb.append("\"Type\":1,");
            sb.append("\"Port\":0,");
            sb.append("\"User\":\"\",");
            sb.append("\"Pwd\":\"\"}");

            String para = sb.toString();
            Logger.d(TAG, "getP2pPort" + para);
            port = mLoginMgr.getP2PPort(para, channelId);
            Logger.d(TAG, "LOG_PLAY_STEP" + stepLog + "_P2P_GetUrlEnd_" + System.currentTimeMillis());
        }
        return port;
    }

    /**
     * When reporting is not ready, this starts the asynchronous reporter init and returns -1, so
     * the first call always gives -1. Otherwise it asks ReportManager for the mode.
     */
    public int getStreamMode(String param1, int channel, int streamType) {
        int ret = -1;
        if (!isInitReportMgr) {
            initReporterMgr();
        } else {
            Integer integer = new Integer(-1);
            ReportManager.getInstance().getStreamMode(param1, channel, streamType, integer);
            Logger.d(TAG, "getStreamMode" + integer);
            ret = integer;
        }
        return ret;
    }

    /**
     * Login comes first and then reporting, with local port 0 and a timeout of 3000. The reporter
     * part returns -1 at once if the pss host is empty or its port is 0 or less.
     */
    public void init(String p2pServer, int p2pServerPort, String pssServer, int pssServerPort, String user,
                     String passwd, boolean isHighAnonymity) {
        initLoginMgr(p2pServer, p2pServerPort, user, passwd, isHighAnonymity);
        initReporterMgr(pssServer, pssServerPort, 0, 3000);
    }

    /**
     * The flag is set only after init succeeds and the listener is attached, so guarded methods
     * never reach a manager that has no listener. On failure the flag keeps its previous value and
     * -1 is returned.
     */
    public int initLoginMgr(String server, int serverPort, String user, String passwd, boolean isHighAnonymity) {
        int ret = -1;
        Logger.d(TAG, "init loginMgr");
        if (!mLoginMgr.init(server, serverPort, user, passwd, isHighAnonymity)) {
            Logger.d(TAG, "init loginMgr failed");
            ret = -1;
        } else {
            mLoginMgr.setListener(LoginListener.getInstance());
            isInitLoginMgr = true;
            ret = 0;
        }
        return ret;
    }

    /**
     * Synchronized on the same lock as the block in the no-arg initReporterMgr, so the two init
     * paths cannot run ReportManager.init at the same time. Calling it again re-initializes
     * against the new server.
     */
    public synchronized int initReporterMgr(String pssServer, int pssServerPort, int localPort, int timeOut) {
        int ret = -1;
        Logger.d(TAG, "init ReporterMgr");
        if (TextUtils.isEmpty(pssServer) || pssServerPort <= 0) {
            ret = -1;
            Logger.e(TAG, "init ReporterMgr failed, param illegal");
            return ret;
        }

        // If ReportManager was already running, it is uninitialized first so that init is applied
        // to a stopped manager.
        if (isInitReportMgr) {
            mReporterMgr.unInit();
        }

        // A char holds 0 to 65535, so any valid port keeps its value, for example 8080 stays 8080.
        // Larger values wrap modulo 65536.
        mReporterMgr.init(pssServer, (char) pssServerPort, localPort, timeOut);

        isInitReportMgr = true;
        ret = 0;

        return ret;
    }

    /**
     * Returns at once. The REST config fetch, using type 2, runs on a new thread, and its result
     * is applied under the instance lock. It passes local port 1, while init passes 0.
     */
    public void initReporterMgr() {
        Logger.d(TAG, "initReporterMgr");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(config);

                String msgId = "";
                ServerInfo serverInfo = mBusiness.getServerConfig(2, msgId);

                synchronized (Login.this) {
                    // isInitReportMgr is checked again inside the lock because the synchronized
                    // initReporterMgr may have finished while the network call was in progress. In
                    // that case this result is dropped and the existing setup is kept.
                    if (!serverInfo.code.equals("OK") || serverInfo.pssHost.isEmpty() || isInitReportMgr) {
                        Logger.e(TAG, "initReporterMgr failed");
                    } else {
                        Logger.d(TAG, "Login initReporterMgr" + serverInfo.pssHost + serverInfo.pssPort);
                        // pssHost is checked above, and the pss host and port are the ones passed
                        // here.
                        mReporterMgr.init(serverInfo.pssHost, (char) serverInfo.pssPort, 1, 3000);
                        isInitReportMgr = true;
                    }
                }
            }
        }).start();
    }

    /**
     * Returns before anything is initialized; callers learn the outcome only through the init
     * flags. This path fetches config type 0, the lazy reporter path uses type 2, and each fetch
     * runs on its own thread.
     */
    public void initWithoutSrv(final String user, final String passwd, final boolean isHighAnonymity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
                mBusiness.initRestApi(config);

                String msgId = "";
                ServerInfo serverInfo = mBusiness.getServerConfig(0, msgId);

                if (!serverInfo.code.equals("OK")) {
                    Logger.d(TAG, "GetServerConfig failed");
                    // Even when the config fetch fails, init still runs with empty hosts and zero
                    // ports. Reporter init then rejects its parameters and leaves isInitReportMgr
                    // unchanged, while the login result depends on LoginManager.
                    init("", 0, "", 0, user, passwd, isHighAnonymity);
                } else {
                    init(serverInfo.p2pHost, serverInfo.p2pPort, serverInfo.pssHost, serverInfo.pssPort, user, passwd,
                            isHighAnonymity);
                }
            }
        }).start();

    }

    public void notifyConnectionChange() {
        mLoginMgr.notifyConnectionChange();
    }

    public void notifyLoginResult(String param) {
        mLoginMgr.notifyLoginResult(param);
    }

    /**
     * Returns false without calling LoginManager until login is initialized.
     */
    public boolean reConnectAll() {
        boolean ret = false;
        if (!isInitLoginMgr) {
            ret = false;
        } else {
            ret = mLoginMgr.reConnectAll();
        }
        return ret;
    }

    /**
     * Returns false without reporting until the reporter is initialized.
     */
    public boolean reportPullStream(String streamId, String voucherId, int channel, int streamType, Integer offset) {
        boolean ret = false;
        if (!isInitReportMgr) {
            ret = false;
        } else {
            Logger.d(TAG, "reportPullStream" + streamId + voucherId + channel + streamType + offset);
            ret = mReporterMgr.reportPullStream(streamId, voucherId, channel, streamType, offset);
        }
        return ret;
    }

    public boolean reportStopPullStream(String streamId, String voucherId, int channel, int streamType) {
        boolean ret = false;
        if (!isInitReportMgr) {
            ret = false;
        } else {
            Logger.d(TAG, "reportStopPullStream");
            ret = mReporterMgr.reportStopPullStream(streamId, voucherId, channel, streamType);
        }
        return ret;
    }

    /**
     * Goes straight to ReportService through a static call and does not check either init flag.
     */
    public void setClientId(String id) {
        ReportService.setClientId(id);
    }

    /**
     * Ignored silently before login init, so the limit is not kept for a later init.
     */
    public void setMaxDeviceNum(int maxDevNum) {
        if (isInitLoginMgr) {
            mLoginMgr.setMaxDeviceNum(maxDevNum);
        }
    }

    public void setNetSDKLogin(INetsdkLogin param) {
        mLoginMgr.setNetSDKLogin(param);
    }

    public boolean startOzP2P(String param) {
        return mLoginMgr.startOzP2P(param);
    }

    /**
     * Resets the init flags and drops the singleton, so a later getInstance builds a fresh one.
     */
    public void uninit() {
        // The flags are cleared before the managers are torn down, so guarded methods called later
        // on this instance return their not-initialized values instead of calling into the
        // managers. A caller still holding this instance keeps using the torn-down object, while
        // getInstance builds a new one.
        isInitLoginMgr = false;
        isInitReportMgr = false;
        sInstance = null;
        uninitLoginMgr();
        uninitReporterMgr();
        mBusiness.uninitRestApi();
        mBusiness.destroyObject();
        // Clears the listener singleton that initLoginMgr registered with LoginManager.
        LoginListener.clearInstance();
    }
}
