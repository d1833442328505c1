/*
 * Drives a Wi-Fi pairing routine implemented in native code. start stores the caller's Handler and
 * passes the network and binding parameters to the native pairstart, and stop clears the Handler
 * before calling the native pairstop. onConfigWifi turns an event code into an empty Handler
 * message whose what is 1000 plus the code. The three static natives each take one string and
 * return a string.
 */
package com.lorreno.opensdk.common.configwifi;

import android.os.Handler;

public class LCConfigWifi {
    private Handler     mHandler = null;

    private static final int LCConfigWifi_Event_Base = 1000;
    public static final int LCConfigWifi_Event_Success = 1000;      //配对成功
    public static final int LCConfigWifi_Event_Unkown = 1001;       //未知错误
    public static final int LCConfigWifi_Event_SockError = 1002;    //sock错误
    public static final int LCConfigWifi_Event_AudioError = 1003;   //音频接口错误
    public static final int LCConfigWifi_Event_Timeout = 1004;      //配对超时

    public static final int LCConfigWifi_Type_All = 0;
    public static final int LCConfigWifi_Type_Multicast = 1;
    public static final int LCConfigWifi_Type_Audio = 2;

    /**
     * 开始配对
     * @param ssid  wifi的名字
     * @param passwd    wifi密码
     * @param bindtoken 绑定的token
     * @param sn        配对成功设备的sn
     * @param bindtype  绑定type
     * @param pairtimeout   配对的超时时间
     * @param handler   配对状态的handler消息
     */
    public final int start(String ssid, String passwd, String bindtoken, String sn, int bindtype, int pairtimeout, Handler handler) {
        // Stored before the native start runs, so events raised once pairing is under way have a
        // handler to post to.
        mHandler = handler;
        return pairstart(ssid, passwd, bindtoken, sn, bindtype, pairtimeout);
    }

    /**
     * 结束配对
     */
    public final int stop() {
        // Cleared before pairstop, so any code reported afterwards is dropped by the null check in
        // onConfigWifi.
        mHandler = null;
        return pairstop();
    }

    /**
     * Codes are offsets from the base: 0 gives 1000 (success) and 4 gives 1004 (timeout).
     */
    private final void onConfigWifi(int code) {
        if (mHandler  != null) {
            mHandler.sendEmptyMessage(LCConfigWifi_Event_Base + code);
        }
    }

    private native final int pairstart(String ssid, String passwd, String bindtoken, String sn, int bindtype, int pairtimeout);

    private native final int pairstop();

    public final static native String parsePicStrSN(String str);

    public final static native String parsePicStrRD(String str);

    public final static native String parsePicStrDT(String str);
}
