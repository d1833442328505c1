package com.lorreno.common.talk;

import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.play.PlayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's talk engine (AudioTalker of libCommonSDK): one talk session with a
 * device, described by the prepared talk JSON ({"className": "DirectTalk"|"RTSPTalk"|..., the
 * class's parameters}). startTalk opens the session: a direct talk logs in to the device through
 * the device SDK (the talk's login handle, or its login info), an RTSP/HTTP talk asks the P2P login
 * manager for the device; platform talks (by token) have no server here and fail. A started talk
 * reports onTalkPlayReady; an RTSP/HTTP talk also reports its start or its refused login as
 * onTalkResult in the RTSP states of the player engine (PlayManager.RTSP_PLAY_READY, 0), as the
 * talk module reports only a direct talk's start itself. Capture and sound are switched on and off
 * as asked.
 */
public class AudioTalker {
    private JSONObject mParam;
    private String mClassName = "";
    private TalkerListener mListener;
    private long mLoginHandle;
    private boolean mOwnLogin;
    private boolean mTalking;
    private boolean mSampling;
    private boolean mSound;
    private String mHandleKey = "";

    public int create(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            mClassName = obj.optString("className", "");
            JSONObject p = obj.optJSONObject(mClassName);
            mParam = p != null ? p : obj;
            mHandleKey = mParam.optString("handleKey", "");
            return 0;
        } catch (JSONException e) {
            mParam = null;
            return -1;
        }
    }

    public void setListener(TalkerListener listener) {
        mListener = listener;
    }

    public synchronized int startTalk() {
        if (mParam == null) {
            return -1;
        }
        if (mTalking) {
            return 0;
        }
        long handle = 0;
        boolean rtsp = false;
        if ("DirectTalk".equals(mClassName)) {
            handle = parse(mParam.optString("loginHandle", ""));
            if (handle == 0) {
                JSONObject info = mParam.optJSONObject("loginExtInfo");
                if (info != null) {
                    handle = login(info.optString("IP", ""), info.optString("deviceSN", ""), info.optInt("port", 0),
                            info.optString("userName", ""), info.optString("pwd", ""));
                    // a login by serial belongs to the login manager, which keeps it for the serial
                    mOwnLogin = handle != 0 && !TextUtils.isEmpty(info.optString("IP", ""));
                }
            }
        } else if (mClassName.startsWith("RTSP") || mClassName.startsWith("Http") || mClassName.startsWith("DHHttp")) {
            JSONObject ext = mParam.optJSONObject("rtspExtInfo");
            if (ext == null) {
                ext = mParam.optJSONObject("httpExtInfo");
            }
            String sn = ext == null ? "" : ext.optString("deviceSN", "");
            handle = login("", sn, 0, mParam.optString("userName", ""), mParam.optString("pwd", ""));
            mOwnLogin = false;
            rtsp = true;
            if (handle == 0 && mListener != null) {
                mListener.onTalkResult(PlayManager.rtspLoginError(sn), 0);
            }
        }
        if (handle == 0) {
            return -1;
        }
        mLoginHandle = handle;
        mTalking = true;
        if (mListener != null) {
            mListener.onTalkPlayReady();
            if (rtsp) {
                mListener.onTalkResult(PlayManager.RTSP_PLAY_READY, 0);
            }
        }
        return 0;
    }

    /**
     * A device login: at its IP through the device SDK, or without one through its serial (the P2P
     * login manager); 0 when refused (the player engine logs in to a device stream this way too).
     */
    public static long login(String ip, String sn, int port, String user, String pwd) {
        if (!TextUtils.isEmpty(ip)) {
            return INetSDK.LoginEx2(ip, port <= 0 ? 37777 : port, user, pwd, 0, null, null, null);
        }
        JSONObject req = new JSONObject();
        try {
            req.put("Sn", sn);
            req.put("Type", 0);
            req.put("Port", port);
            req.put("User", user);
            req.put("Pwd", pwd);
        } catch (JSONException e) {
            return 0;
        }
        return LoginManager.getInstance().getNetSDKHandler(req.toString(), false, 0);
    }

    private static long parse(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized int startSampleAudio() {
        if (!mTalking) {
            return -1;
        }
        mSampling = true;
        return 0;
    }

    public synchronized int stopSampleAudio() {
        mSampling = false;
        return 0;
    }

    public synchronized int playSound() {
        if (!mTalking) {
            return -1;
        }
        mSound = true;
        return 0;
    }

    public synchronized int stopSound() {
        mSound = false;
        return 0;
    }

    public synchronized void stopTalk() {
        mSampling = false;
        mSound = false;
        mTalking = false;
        if (mOwnLogin && mLoginHandle != 0) {
            INetSDK.Logout(mLoginHandle);
        }
        mOwnLogin = false;
        mLoginHandle = 0;
    }

    public void destroy() {
        stopTalk();
        mListener = null;
        mParam = null;
    }

    /** True while this talk runs on the link the handle key names. */
    public synchronized boolean isOptHandleOK(String handleKey) {
        return mTalking && handleKey != null && handleKey.equals(mHandleKey);
    }

    public synchronized boolean isTalking() {
        return mTalking;
    }
}
