package com.lorreno.common.login;

import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.SimDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's P2P login manager (LoginManager of libCommonSDK). It keeps the devices
 * the app registers ({"Sn", "Type", "Port", "User", "Pwd", "IP"} entries) and logs into them with
 * the device SDK: a device of type 2 (IP) at its address and port, any other (P2P) device at the
 * address that the name solution gives for its serial on this machine (SimDevice.addressOf, the
 * device SDK stand-in's devices). A login's result is kept per device: the handle and device info
 * for getDevLogInfo, the error for getErrNo.
 */
public class LoginManager {
    /** Device SDK error of an unreachable device (NET_LOGIN_ERROR_CONNECT). */
    static final int NET_LOGIN_ERROR_CONNECT = 0x8000006C;
    private static final int TYPE_IP = 2;
    private static final int DEFAULT_PORT = 37777;

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<String, JSONObject> mDevices = new HashMap<>();
    private final Map<String, Long> mHandles = new HashMap<>();
    private final Map<String, String> mLoginInfo = new HashMap<>();
    private final Map<String, Integer> mErrors = new HashMap<>();
    private String mServer;
    private int mServerPort;
    private ILoginListener mListener;
    private INetsdkLogin mNetsdkLogin;
    private int mMaxDevices = Integer.MAX_VALUE;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Sets the P2P server; false without a server. */
    public synchronized boolean init(String server, int port, String user, String pwd, boolean isHighAnonymity) {
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        mServer = server;
        mServerPort = port;
        return true;
    }

    public synchronized void unInit() {
        disConnectAll();
        mDevices.clear();
        mServer = null;
        mListener = null;
    }

    public synchronized boolean addP2pSvr(String remote, int remoteType, String user, String pwd, boolean repair) {
        return !TextUtils.isEmpty(remote);
    }

    public synchronized void setListener(ILoginListener listener) {
        mListener = listener;
    }

    public synchronized void setNetSDKLogin(INetsdkLogin login) {
        mNetsdkLogin = login;
    }

    public synchronized void setMaxDeviceNum(int num) {
        mMaxDevices = num;
    }

    /** json: an array of device entries. */
    public synchronized boolean addDevices(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject d = array.optJSONObject(i);
                if (d == null || TextUtils.isEmpty(d.optString("Sn"))) {
                    continue;
                }
                if (mDevices.size() >= mMaxDevices && !mDevices.containsKey(d.optString("Sn"))) {
                    return false;
                }
                mDevices.put(d.optString("Sn"), d);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized boolean delDevices(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject d = array.optJSONObject(i);
                if (d != null) {
                    String sn = d.optString("Sn");
                    disConnectByDeviceId(sn);
                    mDevices.remove(sn);
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public synchronized void delAllDevices() {
        disConnectAll();
        mDevices.clear();
    }

    /**
     * Logs into the device the JSON entry names ({"Sn","Type","Port","User","Pwd","IP"}); with
     * useCache a handle got before for it is given again. 0 when the login failed (see getErrNo).
     */
    public long getNetSDKHandler(String json, boolean useCache, int timeout) {
        JSONObject req;
        try {
            req = new JSONObject(json);
        } catch (JSONException e) {
            return 0;
        }
        String sn = req.optString("Sn");
        JSONObject known;
        synchronized (this) {
            if (useCache && mHandles.containsKey(sn)) {
                return mHandles.get(sn);
            }
            known = mDevices.get(sn);
        }
        String user = pick(req, known, "User");
        String pwd = pick(req, known, "Pwd");
        int type = req.has("Type") ? req.optInt("Type") : known == null ? 0 : known.optInt("Type");
        String host = pick(req, known, "IP");
        int port = req.optInt("Port", 0);
        if (port <= 0 && known != null) {
            port = known.optInt("Port", 0);
        }
        if (type != TYPE_IP || TextUtils.isEmpty(host)) {
            String address = SimDevice.addressOf(sn);
            if (address == null) {
                synchronized (this) {
                    mErrors.put(sn, NET_LOGIN_ERROR_CONNECT);
                }
                notifyResult(type, sn, NET_LOGIN_ERROR_CONNECT);
                return 0;
            }
            int colon = address.lastIndexOf(':');
            host = address.substring(0, colon);
            port = Integer.parseInt(address.substring(colon + 1));
        }
        if (port <= 0) {
            port = DEFAULT_PORT;
        }
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        long handle = INetSDK.LoginEx2(host, port, user, pwd, req.optInt("LoginType", 0), null, info, null);
        synchronized (this) {
            if (handle == 0) {
                mErrors.put(sn, INetSDK.GetLastError());
                mLoginInfo.remove(sn);
            } else {
                mErrors.put(sn, 0);
                mHandles.put(sn, handle);
                JSONObject li = new JSONObject();
                try {
                    li.put("DVRType", info.nDVRType);
                    li.put("InPortNum", info.nAlarmInPortNum);
                    li.put("OutPortNum", info.nAlarmOutPortNum);
                    li.put("DiskNum", info.nDiskNum);
                    li.put("ChanNum", info.nChanNum);
                    li.put("LoginHandler", String.valueOf(handle));
                    li.put("LeftLogTimes", 0);
                } catch (JSONException e) {
                    // not reached: plain values
                }
                mLoginInfo.put(sn, li.toString());
            }
        }
        notifyResult(type, sn, handle == 0 ? INetSDK.GetLastError() : 0);
        return handle;
    }

    private static String pick(JSONObject req, JSONObject known, String key) {
        String v = req.optString(key, "");
        if (TextUtils.isEmpty(v) && known != null) {
            v = known.optString(key, "");
        }
        return v;
    }

    private void notifyResult(int type, String sn, int result) {
        ILoginListener listener;
        synchronized (this) {
            listener = mListener;
        }
        if (listener != null) {
            // as the SDK's listener reads it: 4 success / 3 failure, the key, the error, the
            // device type and the login info JSON of the session
            String info;
            synchronized (this) {
                info = mLoginInfo.containsKey(sn) ? mLoginInfo.get(sn) : "{}";
            }
            listener.onLoginResult(result == 0 ? 4 : 3, sn, result, type, result == 0 ? info : "{}");
        }
    }

    /** Login info JSON of the device's last successful login ("" when none). */
    public synchronized String getDevLogInfo(String id) {
        String s = mLoginInfo.get(id);
        return s == null ? "" : s;
    }

    public synchronized int getErrNo(String id) {
        Integer e = mErrors.get(id);
        return e == null ? 0 : e;
    }

    /**
     * 0 when the device is reachable, with the P2P server it is registered at written into
     * serverInfo; -1 when it is not.
     */
    public synchronized int getDevState(String id, byte[] serverInfo, int[] length) {
        if (SimDevice.addressOf(id) == null && !mHandles.containsKey(id)) {
            return -1;
        }
        if (serverInfo != null) {
            byte[] s = (mServer == null ? "" : mServer).getBytes();
            int n = Math.min(s.length, serverInfo.length);
            System.arraycopy(s, 0, serverInfo, 0, n);
            if (length != null && length.length > 0) {
                length[0] = n;
            }
        }
        return 0;
    }

    /** The port to reach the device's channel at: its own port on this machine, 0 when unknown. */
    public int getP2PPort(String json, int channel) {
        String sn = json;
        try {
            sn = new JSONObject(json).optString("Sn", json);
        } catch (JSONException e) {
            // a plain serial
        }
        String address = SimDevice.addressOf(sn);
        if (address == null) {
            return 0;
        }
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    public int getP2PPort(String json, int channel, int timeout) {
        return getP2PPort(json, channel);
    }

    public long getNetSDKHandleByOZ(String domain, String ip, String user, String pwd, int port, int timeout, String serial) {
        JSONObject req = new JSONObject();
        try {
            req.put("Sn", serial);
            req.put("Type", TextUtils.isEmpty(ip) ? 0 : TYPE_IP);
            req.put("IP", ip);
            req.put("Port", port);
            req.put("User", user);
            req.put("Pwd", pwd);
        } catch (JSONException e) {
            return 0;
        }
        return getNetSDKHandler(req.toString(), false, timeout);
    }

    public synchronized boolean destroyNetSDKHandleByOZ(String id) {
        return disConnectByDeviceId(id);
    }

    public synchronized boolean disConnectByDeviceId(String id) {
        Long h = mHandles.remove(id);
        mLoginInfo.remove(id);
        if (h != null) {
            INetSDK.Logout(h);
            return true;
        }
        return false;
    }

    public synchronized boolean disConnectAll() {
        for (Long h : mHandles.values()) {
            INetSDK.Logout(h);
        }
        mHandles.clear();
        mLoginInfo.clear();
        return true;
    }

    /** Drops the kept logins; the next getNetSDKHandler logs in anew. */
    public synchronized boolean reConnectAll() {
        return disConnectAll();
    }

    public void notifyConnectionChange() {
        reConnectAll();
    }

    public void notifyLoginResult(String id) {
    }

    public boolean startOzP2P(String path) {
        return false;
    }
}
