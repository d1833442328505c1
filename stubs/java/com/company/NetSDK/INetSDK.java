/*
 * Answers calls from the in-process state of the simulated devices rather than from devices
 * reached over the network, so each call has finished when it returns, and the waitTime argument,
 * which the library uses as a timeout, is ignored.
 */
package com.company.NetSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the device SDK (com.company.NetSDK, not served): its static calls, worked against
 * the devices that {@link SimDevice} simulates on this machine. A login gives a session handle;
 * every call on a handle reads or changes that device's state, and a failed call leaves its
 * reason for {@link #GetLastError()}.
 */
public class INetSDK {
    /** error codes (as the callers map them to their messages). */
    static final int NET_NOERROR = 0;
    static final int NET_ERROR = 0x80000001;
    static final int NET_INVALID_HANDLE = 0x80000004;
    static final int NET_ILLEGAL_PARAM = 0x80000007;
    static final int NET_NO_RECORD_FOUND = 0x80000018;
    static final int NET_NOT_AUTHORIZED = 0x80000019;
    static final int NET_INSUFFICIENT_BUFFER = 0x80000016;
    static final int NET_UNSUPPORTED = 0x8000004F;
    static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    static final int NET_LOGIN_ERROR_USER = 0x80000065;
    static final int NET_LOGIN_ERROR_CONNECT = 0x8000006C;
    static final int NET_LOGIN_ERROR_NOT_INIT = 0x80000075;
    static final int NET_ERROR_MODIFY_OLD_PWD = 0x80000096;
    static final int NET_ERROR_DEVICE_ALREADY_INIT = 0x8000009C;
    static final int NET_ERROR_PWD_LOW_SAFETY = 0x80000201;

    /** message id of an alarm for the message callback. */
    static final int ALARM_ALARM_EX = 0x2101;

    private static final class Session {
        final SimDevice device;
        final String user;

        Session(SimDevice device, String user) {
            this.device = device;
            this.user = user;
        }
    }

    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<>();
    /** open finds, searches, downloads, attachments: handle -> what it works on. */
    private static final Map<Long, Object> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(0x1000);
    private static volatile int lastError;
    private static volatile CB_fMessageCallBack messageCallBack;

    private INetSDK() {
    }

    // ---- SDK setup -------------------------------------------------------------------------

    public static void SetOptimizeMode(int mode, Object param) {
    }

    /**
     * The body is empty, so the parameters have no effect here, whereas the library applies them
     * to the connections it makes later.
     */
    public static void SetNetworkParam(NET_PARAM param) {
    }

    public static void SetDVRMessCallBack(CB_fMessageCallBack callBack) {
        messageCallBack = callBack;
    }

    /** Ends every session. */
    public static void Cleanup() {
        SESSIONS.clear();
        OPEN.clear();
    }

    public static int GetLastError() {
        return lastError;
    }

    /** Raises a message of a device to the message callback, once per session on it. */
    static void raise(int command, SimDevice device, Object info) {
        CB_fMessageCallBack cb = messageCallBack;
        if (cb == null) {
            return;
        }
        for (Map.Entry<Long, Session> e : SESSIONS.entrySet()) {
            if (e.getValue().device == device) {
                cb.invoke(command, e.getKey(), info, SimDevice.address(), device.port);
            }
        }
    }

    static boolean fail(int error) {
        lastError = error;
        return false;
    }

    static boolean ok() {
        lastError = NET_NOERROR;
        return true;
    }

    private static Session session(long handle) {
        Session s = SESSIONS.get(handle);
        if (s == null) {
            lastError = NET_INVALID_HANDLE;
        }
        return s;
    }

    private static SimDevice device(long handle) {
        Session s = session(handle);
        return s == null ? null : s.device;
    }

    private static long open(Object what) {
        long h = NEXT_HANDLE.incrementAndGet();
        OPEN.put(h, what);
        return h;
    }

    // ---- login -----------------------------------------------------------------------------

    /**
     * Logs into the device at ip:port. Returns the session handle, or 0 with the reason in
     * GetLastError (nothing there, no account yet, unknown user, wrong password).
     */
    public static long LoginEx2(String ip, int port, String user, String password, int spec, Object capability,
                                NET_DEVICEINFO_Ex deviceInfo, Integer error) {
        SimDevice d = SimDevice.at(ip, port);
        // an alarm host takes its account name followed by the account's password as the user
        // name ("admin" + password, as the app's wired host logs in)
        if (d != null && d.kind == SimDevice.ALARM_HOST && user != null && password != null && user.endsWith(password)
                && password.equals(d.users.get(user.substring(0, user.length() - password.length())))) {
            user = user.substring(0, user.length() - password.length());
        }
        int code;
        if (d == null) {
            code = NET_LOGIN_ERROR_CONNECT;
        } else if (!d.isInitialised()) {
            code = NET_LOGIN_ERROR_NOT_INIT;
        } else if (!d.users.containsKey(user)) {
            code = NET_LOGIN_ERROR_USER;
        } else if (!d.users.get(user).equals(password)) {
            code = NET_LOGIN_ERROR_PASSWORD;
        } else {
            long handle = NEXT_HANDLE.incrementAndGet();
            SESSIONS.put(handle, new Session(d, user));
            if (deviceInfo != null) {
                deviceInfo.nChanNum = d.channels;
                deviceInfo.nAlarmInPortNum = d.alarmIn;
                deviceInfo.nAlarmOutPortNum = d.alarmOut;
                deviceInfo.nDiskNum = d.diskVolume.length;
                deviceInfo.nDVRType = d.devType;
            }
            SimData.setOut(error, 0);
            ok();
            return handle;
        }
        SimData.setOut(error, code);
        lastError = code;
        return 0;
    }

    public static boolean Logout(long loginHandle) {
        return SESSIONS.remove(loginHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    /**
     * This only checks the handle and sets the last error if the handle is unknown; mode and value
     * are ignored, whereas the library applies the mode to that login.
     */
    public static void SetDeviceMode(long loginHandle, int mode, Object value) {
        device(loginHandle);
    }

    // ---- device information ----------------------------------------------------------------

    /** Device states by the structure asked for (version, disks, channel counts, wireless parts...). */
    public static boolean QueryDevState(long loginHandle, int type, Object out, int waitTime) {
        // The structure to fill is chosen by the class of out and type is ignored, whereas the
        // library selects the query by the type number.
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (out instanceof SDKDEV_VERSION_INFO) {
            SDKDEV_VERSION_INFO v = (SDKDEV_VERSION_INFO) out;
            SimData.putString(d.deviceType, v.szDevType);
            SimData.putString(d.softwareVersion, v.szSoftWareVersion);
            SimData.putString(d.serial, v.szDevSerialNo);
        } else if (out instanceof SDK_HARDDISK_STATE) {
            SDK_HARDDISK_STATE s = (SDK_HARDDISK_STATE) out;
            s.dwDiskNum = d.diskVolume.length;
            for (int i = 0; i < d.diskVolume.length && i < s.stDisks.length; i++) {
                s.stDisks[i].bDiskNum = (byte) i;
                s.stDisks[i].dwVolume = d.diskVolume[i];
                s.stDisks[i].dwFreeSpace = d.diskFree[i];
                s.stDisks[i].dwStatus = 1;
            }
        } else if (out instanceof NET_ALARM_CHANNEL_COUNT) {
            ((NET_ALARM_CHANNEL_COUNT) out).nLocalAlarmIn = d.alarmIn;
            ((NET_ALARM_CHANNEL_COUNT) out).nLocalAlarmOut = d.alarmOut;
        } else if (out instanceof NET_DEV_CHN_COUNT_INFO) {
            NET_CHN_COUNT in = ((NET_DEV_CHN_COUNT_INFO) out).stuVideoIn;
            in.nMaxTotal = d.channels;
            in.nCurrent = d.channels;
            in.nMaxLocal = d.localChannels();
            in.nMaxRemote = d.channels - d.localChannels();
        } else if (out instanceof NET_EXALARMCHANNELS) {
            NET_EXALARMCHANNELS c = (NET_EXALARMCHANNELS) out;
            CFG_CAP_EXALARMBOX_INFO box = (CFG_CAP_EXALARMBOX_INFO) SimDefaults.caps(d, "alarm.getExAlarmBoxCaps", 0);
            if (box == null) {
                return fail(NET_UNSUPPORTED);
            }
            c.nRetExAlarmInCount = Math.min(box.nAlarmInCount, c.nMaxExAlarmInCount);
            for (int i = 0; i < c.nRetExAlarmInCount; i++) {
                c.pstuExAlarmInInfo[i].nExAlarmBoxNum = 0;
                c.pstuExAlarmInInfo[i].nChannelNum = i;
            }
            c.nRetExAlarmOutCount = Math.min(box.nAlarmOutCount, c.nMaxExAlarmOutCount);
            for (int i = 0; i < c.nRetExAlarmOutCount; i++) {
                c.pstuExAlarmOutInfo[i].nExAlarmBoxNum = 0;
                c.pstuExAlarmOutInfo[i].nChannelNum = i;
            }
        } else if (out instanceof NET_GET_CODEID_COUNT) {
            ((NET_GET_CODEID_COUNT) out).nCodeIDCount = d.wirelessParts.size();
        } else if (out instanceof NET_GET_CODEID_LIST) {
            NET_GET_CODEID_LIST l = (NET_GET_CODEID_LIST) out;
            List<String> parts = new ArrayList<>(d.wirelessParts.keySet());
            l.nRetCodeIDNum = 0;
            for (int i = l.nStartIndex; i < parts.size() && l.nRetCodeIDNum < Math.min(l.nQueryNum, l.pstuCodeIDInfo.length); i++) {
                NET_CODEID_INFO info = l.pstuCodeIDInfo[l.nRetCodeIDNum++];
                SimData.putString(parts.get(i), info.szSerialNumber);
                SimData.putString(parts.get(i), info.szCustomName);
                info.emType = d.wirelessParts.get(parts.get(i));
                info.emSenseMethod = info.emType == 2 ? 1 : 5;
                // an alarm host numbers its wireless parts after its wired inputs
                info.nChannel = d.kind == SimDevice.ALARM_HOST ? d.alarmIn + i : i;
                info.bEnable = true;
            }
        } else if (out instanceof NET_GET_WIRELESS_DEVICE_STATE) {
            NET_GET_WIRELESS_DEVICE_STATE s = (NET_GET_WIRELESS_DEVICE_STATE) out;
            List<String> parts = new ArrayList<>(d.wirelessParts.keySet());
            s.nRetQueryNum = 0;
            for (int i = s.nStartIndex; i < parts.size() && s.nRetQueryNum < Math.min(s.nQueryNum, s.pstuDeviceInfo.length); i++) {
                NET_WIRELESS_DEVICE_INFO info = s.pstuDeviceInfo[s.nRetQueryNum++];
                SimData.putString(parts.get(i), info.szSerialNumber);
                info.emOnlineState = 2;
                info.emPowerState = 2;
            }
        } else if (out instanceof NET_POWER_STATUS) {
            ((NET_POWER_STATUS) out).bEnable = d.kind == SimDevice.ALARM_HOST;
            ((NET_POWER_STATUS) out).nCount = d.kind == SimDevice.ALARM_HOST ? 1 : 0;
            ((NET_POWER_STATUS) out).stuBatteries[0].nPercent = d.kind == SimDevice.ALARM_HOST ? 100 : 0;
        } else if (out instanceof NET_OUT_WLAN_ACCESSPOINT) {
            NET_OUT_WLAN_ACCESSPOINT aps = (NET_OUT_WLAN_ACCESSPOINT) out;
            aps.nCount = Math.min(SimDevice.NETWORKS.length, aps.stuInfo.length);
            for (int i = 0; i < aps.nCount; i++) {
                boolean open = SimDevice.NETWORKS[i][1].isEmpty();
                SimData.putString(SimDevice.NETWORKS[i][0], aps.stuInfo[i].szSSID);
                aps.stuInfo[i].nStrength = Integer.parseInt(SimDevice.NETWORKS[i][2]);
                aps.stuInfo[i].nAuthMode = open ? 0 : 4;
                aps.stuInfo[i].nEncrAlgr = open ? 0 : 2;
            }
        } else if (out instanceof NET_SCADA_INFO_BY_ID) {
            // the readings of a controller of the device's site (no ids asked for: all its points)
            NET_SCADA_INFO_BY_ID r = (NET_SCADA_INFO_BY_ID) out;
            if (!isSolarController(d, r.szSensorID)) {
                return fail(NET_ILLEGAL_PARAM);
            }
            r.nRetCount = 0;
            for (Map.Entry<String, Number> point : d.solarReadings.entrySet()) {
                if (r.nRetCount < r.pstuInfo.length) {
                    NET_SCADA_POINT_INFO p = r.pstuInfo[r.nRetCount++];
                    SimData.putString(point.getKey(), p.szID);
                    p.nMeasuredVal = point.getValue().intValue();
                    p.fMeasureVal = point.getValue().floatValue();
                }
            }
        } else {
            return fail(NET_UNSUPPORTED);
        }
        return ok();
    }

    /** Network cards of a device. */
    public static boolean QueryDevStateEx(long loginHandle, int type, SDKDEV_NETINTERFACE_INFO[] out, int waitTime, Integer retLen) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (out == null || out.length == 0) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        SimData.putString("eth0", out[0].szName);
        SimData.putString(d.mac, out[0].szMAC);
        out[0].nValid = 1;
        SimData.setOut(retLen, 1);
        return ok();
    }

    public static boolean QueryNetStat(long loginHandle, int type, NET_IN_NETAPP_LINK_STATUS in, NET_OUT_NETAPP_LINK_STATUS out,
                                       Integer retLen, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        out.bWorking = "eth0".equals(SimData.text(in.szEthName));
        out.bIPConflict = false;
        return ok();
    }

    public static boolean GetMobileSIMInfo(long loginHandle, int type, NET_IN_SIMINFO_GET_SIMSTATE in,
                                           NET_OUT_SIMINFO_GET_SIMSTATE out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (d.kind != SimDevice.ALARM_HOST) {
            return fail(NET_UNSUPPORTED);
        }
        out.emMode = 1;
        return ok();
    }

    public static boolean QuerySystemInfo(long loginHandle, int type, SDK_MULTIPLAY_EN out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        out.nEnable = d.channels > 1 ? 1 : 0;
        return ok();
    }

    public static boolean QueryProductionDefinition(long loginHandle, SDK_PRODUCTION_DEFNITION out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        out.bRainBrushControl = d.kind == SimDevice.CAMERA;
        out.bTalkTransfer = d.kind == SimDevice.RECORDER;
        out.nVideoInChannel = d.channels;
        out.nAudioInChannel = d.channels;
        return ok();
    }

    /** Channel names, 32 bytes each. */
    public static boolean QueryChannelName(long loginHandle, byte[] names, int maxLength, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (names == null || Math.min(maxLength, names.length) < d.channels * 32) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        java.util.Arrays.fill(names, (byte) 0);
        for (int i = 0; i < d.channels; i++) {
            byte[] name = new byte[32];
            SimData.putString(d.channelName(i), name);
            System.arraycopy(name, 0, names, i * 32, 32);
        }
        return ok();
    }

    /** Capability queries by name ("alarm.getAlarmCaps", "magicBox.getProductDefinition"...), in stored form. */
    public static boolean QueryNewSystemInfo(long loginHandle, String command, int channel, char[] out, Integer error, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        Object caps = SimDefaults.caps(d, command, channel);
        if (caps == null) {
            SimData.setOut(error, NET_UNSUPPORTED);
            return fail(NET_UNSUPPORTED);
        }
        if (!SimData.put(SimData.toJson(caps), out, out == null ? 0 : out.length)) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        return ok();
    }

    /** Encode capabilities (type 2) of a channel for the encode config given in the query. */
    public static boolean GetDevCaps(long loginHandle, int type, Object in, Object out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (in instanceof NET_IN_ENCODE_CFG_CAPS) {
            NET_IN_ENCODE_CFG_CAPS q = (NET_IN_ENCODE_CFG_CAPS) in;
            if (!d.isVideoChannel(q.nChannelId)) {
                return fail(NET_ILLEGAL_PARAM);
            }
            NET_OUT_ENCODE_CFG_CAPS caps = (NET_OUT_ENCODE_CFG_CAPS) out;
            streamCaps(caps.stuMainFormatCaps[0], 8192, MAIN_SIZES, 25, 30);
            streamCaps(caps.stuExtraFormatCaps[0], 1024, EXTRA_SIZES, 30, 30);
            return ok();
        }
        if (in instanceof NET_IN_GET_COAXIAL_CONTROL_IO_CAPS) {
            NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps = (NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS) out;
            int channel = ((NET_IN_GET_COAXIAL_CONTROL_IO_CAPS) in).nChannel;
            boolean coaxial = d.kind == SimDevice.RECORDER && channel >= 0 && channel < d.localChannels();
            caps.bSupportControlLight = coaxial;
            caps.bSupportControlSpeaker = coaxial;
            return ok();
        }
        return fail(NET_UNSUPPORTED);
    }

    /**
     * Sizes a stream can take, as indexes of the SDK's resolution order (0 D1, 3 CIF, 4 QCIF,
     * 17 720p, 18 1080p) with the frame rate each allows.
     */
    private static final int[] MAIN_SIZES = {18, 17, 0};
    private static final int[] EXTRA_SIZES = {0, 3, 4};

    /** H.264 (compression 7) and H.265 (8), the sizes with their frame rates (the first size at firstFps). */
    private static void streamCaps(NET_STREAM_CFG_CAPS caps, int maxKbps, int[] sizes, int firstFps, int fps) {
        caps.dwEncodeModeMask = (1 << 7) | (1 << 8);
        caps.nMinBitRateOptions = 32;
        caps.nMaxBitRateOptions = maxKbps;
        for (int i = 0; i < sizes.length; i++) {
            caps.nResolutionFPSMax[sizes[i]] = i == 0 ? firstFps : fps;
        }
    }

    public static boolean GetRemoteLowRateWPANCaps(long loginHandle, NET_IN_GET_REMOTELOWRATEWPAN_CAPS in,
                                                   NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        out.nRetChannelCount = Math.min(in.nChannelCount, out.stCaps.length);
        for (int i = 0; i < out.nRetChannelCount; i++) {
            out.stCaps[i].nChannel = in.stChannels[i];
            out.stCaps[i].bSupportWirelessGateway = d.kind == SimDevice.RECORDER && in.stChannels[i] == 0;
        }
        return ok();
    }

    /** Coaxial sensors of a channel: on the recorder, channel 0 has a horn (type 0). */
    public static boolean GetCoaxialSensorInfo(long loginHandle, NET_IN_GET_COAXIAL_SENSOR_INFO in,
                                               NET_OUT_GET_COAXIAL_SENSOR_INFO out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (!d.isVideoChannel(in.nChannel)) {
            return fail(NET_ILLEGAL_PARAM);
        }
        out.nRetCount = 0;
        if (d.kind == SimDevice.RECORDER && in.nChannel == 0) {
            NET_COAXIAL_SENSOR_INFO s = out.stSensorInfo[out.nRetCount++];
            s.stSensorID.emSensorType = 0;
            s.bIsOnLine = true;
            SimData.putString(d.serial + "-H1", s.szSN);
            SimData.putString("Horn", s.szAlarmName);
        }
        return ok();
    }

    // ---- configs ---------------------------------------------------------------------------

    /** Reads a config by name, in its stored form (JSON text), into out. */
    public static boolean GetNewDevConfig(long loginHandle, String command, int channel, char[] out, int outSize,
                                          Integer error, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (!channelOk(d, command, channel)) {
            SimData.setOut(error, NET_ILLEGAL_PARAM);
            return fail(NET_ILLEGAL_PARAM);
        }
        if (!SimData.put(d.config(command, channel), out, outSize)) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        SimData.setOut(error, 0);
        return ok();
    }

    /** Stores a config by name from its stored form; the next GetNewDevConfig reads it back. */
    public static boolean SetNewDevConfig(long loginHandle, String command, int channel, char[] in, int inSize,
                                          Integer error, Integer restart, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (!channelOk(d, command, channel)) {
            SimData.setOut(error, NET_ILLEGAL_PARAM);
            return fail(NET_ILLEGAL_PARAM);
        }
        String json = SimData.text(in);
        try {
            com.google.gson.JsonParser.parseString(json);
        } catch (RuntimeException e) {
            SimData.setOut(error, NET_ILLEGAL_PARAM);
            return fail(NET_ILLEGAL_PARAM);
        }
        if (json.isEmpty()) {
            return fail(NET_ILLEGAL_PARAM);
        }
        d.configs.put(command + "#" + channel, json);
        SimData.setOut(error, 0);
        SimData.setOut(restart, 0);
        return ok();
    }

    /** Channel-based configs exist only for the device's channels (video or alarm inputs). */
    private static boolean channelOk(SimDevice d, String command, int channel) {
        switch (command) {
            case "Encode":
            case "ChannelTitle":
            case "VideoColor":
            case "MotionDetect":
            case "BlindDetect":
            case "Record":
                return d.isVideoChannel(channel);
            case "Alarm":
                return channel >= 0 && channel < d.alarmIn + (d.kind == SimDevice.ALARM_HOST ? d.wirelessParts.size() : 0);
            default:
                return true;
        }
    }

    /** Turns a structure (or an array of them) into its stored form. */
    public static boolean PacketData(String command, Object in, char[] out, int outSize) {
        if (in == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        if (!SimData.put(SimData.toJson(in), out, outSize)) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        return ok();
    }

    /** Fills a structure (or an array of them) from its stored form. */
    public static boolean ParseData(String command, char[] in, Object out, Object reserved) {
        if (!SimData.parseInto(SimData.text(in), out)) {
            return fail(NET_ILLEGAL_PARAM);
        }
        if (out instanceof CFG_ANALYSERULES_INFO) {
            typeRules((CFG_ANALYSERULES_INFO) out);
        }
        if (out instanceof CFG_COMMGLOBAL_INFO) {
            // a scene read back reports how many alarm inputs it holds
            for (CFG_SCENE_INFO scene : ((CFG_COMMGLOBAL_INFO) out).stuScense) {
                scene.nRetAlarmInChannelsCount = scene.nAlarmInChannelsCount;
            }
        }
        return ok();
    }

    /** The stored form keeps a rule as plain fields: a rule of type 366 (tracking) is read back as CFG_IVS_LETRACK_INFO. */
    private static void typeRules(CFG_ANALYSERULES_INFO rules) {
        for (int i = 0; rules.pIvsRuleBuf != null && i < rules.pIvsRuleBuf.length && i < rules.pRuleBuf.length; i++) {
            Object rule = rules.pIvsRuleBuf[i];
            if (rule != null && !(rule instanceof CFG_IVS_LETRACK_INFO) && rules.pRuleBuf[i].dwRuleType == 366) {
                rules.pIvsRuleBuf[i] = SimData.fromJson(SimData.toJson(rule), CFG_IVS_LETRACK_INFO.class);
            }
        }
    }

    /** Reads a config by number (coaxial light, media encryption, alarm bell, arm schedule...). */
    public static boolean GetConfig(long loginHandle, int type, int channel, Object out, int waitTime, Object reserved) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (out == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        String stored = d.configs.get("cfg" + type + "#" + channel);
        if (stored == null && type == 1802) {
            stored = SimData.toJson(solarSite(d));
        }
        if (stored != null) {
            SimData.parseInto(stored, out);
        } else {
            SimData.copy(SimData.copyOf(newInstance(out)), out);
        }
        return ok();
    }

    public static boolean SetConfig(long loginHandle, int type, int channel, Object in, int waitTime, Integer restart,
                                    Object reserved) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (in == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        d.configs.put("cfg" + type + "#" + channel, SimData.toJson(in));
        return ok();
    }

    private static Object newInstance(Object like) {
        try {
            return like.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Old-style configs: 1 system attributes (of the device itself), others kept as set (e.g. 0x28 SMS alarm). */
    public static boolean GetDevConfig(long loginHandle, int command, int channel, Object[] out, Integer outLen, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (out == null || out.length == 0) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        if (command == 1) {
            SDKDEV_SYSTEM_ATTR_CFG attr = (SDKDEV_SYSTEM_ATTR_CFG) out[0];
            attr.byVideoCaptureNum = (byte) d.channels;
            attr.byAudioCaptureNum = (byte) d.channels;
            attr.byAlarmInNum = (byte) d.alarmIn;
            attr.byAlarmOutNum = (byte) d.alarmOut;
            attr.byDiskNum = (byte) d.diskVolume.length;
            attr.byDevType = d.devType;
            attr.byVideoStandard = 0;
        } else {
            String stored = d.configs.get("dev" + command + "#" + channel);
            if (stored != null) {
                SimData.parseInto(stored, out);
            }
        }
        SimData.setOut(outLen, out.length);
        return ok();
    }

    public static boolean SetDevConfig(long loginHandle, int command, int channel, Object[] in, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (command == 1 || in == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        d.configs.put("dev" + command + "#" + channel, SimData.toJson(in));
        return ok();
    }

    /**
     * JSON-RPC of the device's web interface: configManager.setConfig / getConfig / deleteConfig
     * on the same stored configs. A config is a table; "Name.member" addresses one member of it
     * (e.g. "MobilePushNotification.<register id>"), and a set adds its members to the table.
     */
    public static boolean TransmitInfoForWeb(long loginHandle, byte[] in, byte[] out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        try {
            JSONObject request = new JSONObject(SimData.text(in));
            String method = request.optString("method");
            JSONObject params = request.optJSONObject("params");
            String name = params == null ? "" : params.optString("name");
            int dot = name.indexOf('.');
            String config = dot < 0 ? name : name.substring(0, dot);
            String member = dot < 0 ? null : name.substring(dot + 1);
            String stored = d.configs.get(config + "#-1");
            JSONObject table = stored == null ? new JSONObject() : new JSONObject(stored);
            JSONObject reply = new JSONObject();
            reply.put("id", request.opt("id"));
            boolean result = false;
            if (config.isEmpty()) {
                result = false;
            } else if ("configManager.setConfig".equals(method)) {
                JSONObject set = params.optJSONObject("table");
                result = set != null && (!"WLan".equals(name) || joinWlan(d, set));
                if (result) {
                    if (member != null) {
                        table.put(member, set);
                    } else {
                        for (java.util.Iterator<String> it = set.keys(); it.hasNext(); ) {
                            String key = it.next();
                            table.put(key, set.get(key));
                        }
                    }
                    d.configs.put(config + "#-1", table.toString());
                }
            } else if ("configManager.getConfig".equals(method)) {
                Object value = member == null ? (stored == null ? null : table) : table.opt(member);
                result = value != null;
                if (result) {
                    reply.put("params", new JSONObject().put("table", value));
                }
            } else if ("configManager.deleteConfig".equals(method)) {
                if (member == null) {
                    result = d.configs.remove(config + "#-1") != null;
                } else {
                    result = table.remove(member) != null;
                    d.configs.put(config + "#-1", table.toString());
                }
            }
            reply.put("result", result);
            if (out != null) {
                SimData.put(reply.toString(), out);
            }
            return result ? ok() : fail(NET_ERROR);
        } catch (JSONException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
    }

    /** The device's Wi-Fi joins a network it sees, with that network's key. */
    private static boolean joinWlan(SimDevice d, JSONObject wlan) {
        return d.joinWlan(wlan.optString("SSID"), wlan.optString("Keys"));
    }

    // ---- alarm inputs and outputs ----------------------------------------------------------

    /**
     * IO states: type 1 alarm inputs, 2 alarm outputs, 7 trigger modes of the outputs. Without an
     * array only the count is given (in count); with one, the states are filled.
     */
    public static boolean QueryIOControlState(long loginHandle, int type, Object[] states, Integer count, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        int n;
        switch (type) {
            case 1:
                n = d.alarmIn;
                break;
            case 2:
            case 7:
                n = d.alarmOut;
                break;
            default:
                return fail(NET_UNSUPPORTED);
        }
        if (states != null) {
            for (int i = 0; i < n && i < states.length; i++) {
                if (states[i] instanceof ALARM_CONTROL) {
                    ((ALARM_CONTROL) states[i]).index = (short) i;
                    ((ALARM_CONTROL) states[i]).state = (short) ((type == 1 ? d.alarmInStates[i] : d.alarmOutStates[i]) ? 1 : 0);
                } else if (states[i] instanceof TRIGGER_MODE_CONTROL) {
                    ((TRIGGER_MODE_CONTROL) states[i]).index = (short) i;
                    ((TRIGGER_MODE_CONTROL) states[i]).mode = d.triggerModes[i];
                }
            }
        }
        SimData.setOut(count, n);
        return ok();
    }

    /** Sets alarm outputs (type 2, ALARM_CONTROL) or their trigger modes (type 7, TRIGGER_MODE_CONTROL). */
    public static boolean IOControl(long loginHandle, int type, Object[] states) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (states == null || (type != 2 && type != 7)) {
            return fail(NET_ILLEGAL_PARAM);
        }
        for (Object o : states) {
            int index = o instanceof ALARM_CONTROL ? ((ALARM_CONTROL) o).index : ((TRIGGER_MODE_CONTROL) o).index;
            if (index < 0 || index >= d.alarmOut) {
                return fail(NET_ILLEGAL_PARAM);
            }
        }
        for (Object o : states) {
            if (o instanceof ALARM_CONTROL) {
                d.alarmOutStates[((ALARM_CONTROL) o).index] = ((ALARM_CONTROL) o).state != 0;
            } else {
                TRIGGER_MODE_CONTROL t = (TRIGGER_MODE_CONTROL) o;
                d.triggerModes[t.index] = t.mode;
                if (t.mode != 0) {
                    d.alarmOutStates[t.index] = t.mode == 1;
                }
            }
        }
        return ok();
    }

    // ---- alarm host (areas, zones, outputs) ------------------------------------------------

    public static boolean GetAlarmRegionInfo(long loginHandle, int type, Object in, Object out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (d.kind != SimDevice.ALARM_HOST) {
            return fail(NET_UNSUPPORTED);
        }
        int zonesPerArea = d.zoneBypass.length / d.areaArmState.length;
        if (out instanceof NET_OUT_GET_ALARMCAPS) {
            NET_OUT_GET_ALARMCAPS c = (NET_OUT_GET_ALARMCAPS) out;
            c.nAlarmIn = d.zoneBypass.length;
            c.nAlarmOut = d.pgmStates.length;
            c.nSiren = d.sirenStates.length;
            c.nRemoteControl = 1;
        } else if (out instanceof NET_OUT_GET_ALARMMODE) {
            NET_OUT_GET_ALARMMODE m = (NET_OUT_GET_ALARMMODE) out;
            m.nArmModeRet = d.areaArmState.length;
            for (int i = 0; i < d.areaArmState.length; i++) {
                m.stuArmMode[i].nArea = i + 1;
                m.stuArmMode[i].emArmState = d.areaArmState[i];
            }
        } else if (out instanceof NET_OUT_GET_AREAZONES) {
            NET_OUT_GET_AREAZONES z = (NET_OUT_GET_AREAZONES) out;
            z.nAreaRet = d.areaArmState.length;
            for (int i = 0; i < d.areaArmState.length; i++) {
                z.stuAreaInfo[i].nArea = i + 1;
                z.stuAreaInfo[i].nZoneRet = zonesPerArea;
                for (int j = 0; j < zonesPerArea; j++) {
                    z.stuAreaInfo[i].arrZones[j] = i * zonesPerArea + j + 1;
                }
            }
        } else if (out instanceof NET_OUT_GET_BYPASSMODE) {
            NET_OUT_GET_BYPASSMODE b = (NET_OUT_GET_BYPASSMODE) out;
            b.nZoneRet = d.zoneBypass.length;
            System.arraycopy(d.zoneBypass, 0, b.arrModes, 0, d.zoneBypass.length);
        } else if (out instanceof NET_OUT_GET_AREAS_STATUS) {
            NET_OUT_GET_AREAS_STATUS s = (NET_OUT_GET_AREAS_STATUS) out;
            s.nAreaRet = d.areaArmState.length;
            for (int i = 0; i < d.areaArmState.length; i++) {
                s.stuAreaStatus[i].nArea = i + 1;
                s.stuAreaStatus[i].emStatus = d.areaArmState[i];
                s.stuAreaStatus[i].nZoneRet = zonesPerArea;
                for (int j = 0; j < zonesPerArea; j++) {
                    int zone = i * zonesPerArea + j;
                    s.stuAreaStatus[i].stuZoneStatus[j].nIndex = zone + 1;
                    s.stuAreaStatus[i].stuZoneStatus[j].emStatus = zone < d.alarmIn && d.alarmInStates[zone] ? 1 : 0;
                }
            }
        } else if (out instanceof NET_OUT_GET_OUTPUT_STATE) {
            NET_OUT_GET_OUTPUT_STATE o = (NET_OUT_GET_OUTPUT_STATE) out;
            boolean[] states = ((NET_IN_GET_OUTPUT_STATE) in).emType == 2 ? d.sirenStates : d.pgmStates;
            o.nStateRet = states.length;
            System.arraycopy(states, 0, o.arrStates, 0, states.length);
        } else if (out instanceof NET_OUT_GET_ZONES_TROUBLE) {
            ((NET_OUT_GET_ZONES_TROUBLE) out).nZoneRet = 0;
        } else {
            return fail(NET_UNSUPPORTED);
        }
        return ok();
    }

    /** Arms/disarms areas, bypasses zones, switches outputs; the device password must be given. */
    public static boolean SetAlarmRegionInfo(long loginHandle, int type, Object in, Object out, int waitTime) {
        Session s = session(loginHandle);
        if (s == null) {
            return false;
        }
        SimDevice d = s.device;
        if (d.kind != SimDevice.ALARM_HOST) {
            return fail(NET_UNSUPPORTED);
        }
        if (in instanceof NET_IN_SET_ALARMMODE) {
            NET_IN_SET_ALARMMODE m = (NET_IN_SET_ALARMMODE) in;
            if (!d.users.get(s.user).equals(SimData.text(m.szPwd))) {
                return fail(NET_LOGIN_ERROR_PASSWORD);
            }
            for (int i = 0; i < m.nAreaNum; i++) {
                int area = m.arrAreas[i] - 1;
                if (area < 0 || area >= d.areaArmState.length) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                // the app writes 4 to disarm and reads a disarmed area as 6
                d.areaArmState[area] = m.emArmType == 4 ? 6 : m.emArmType;
            }
        } else if (in instanceof NET_IN_SET_BYPASSMODE) {
            NET_IN_SET_BYPASSMODE b = (NET_IN_SET_BYPASSMODE) in;
            if (!d.users.get(s.user).equals(SimData.text(b.szPwd))) {
                return fail(NET_LOGIN_ERROR_PASSWORD);
            }
            for (int i = 0; i < b.nZoneNum; i++) {
                int zone = b.arrZones[i] - 1;
                if (zone < 0 || zone >= d.zoneBypass.length) {
                    return fail(NET_ILLEGAL_PARAM);
                }
                d.zoneBypass[zone] = b.emType;
            }
        } else if (in instanceof NET_IN_SET_OUTPUT_STATE) {
            NET_IN_SET_OUTPUT_STATE o = (NET_IN_SET_OUTPUT_STATE) in;
            // the app switches a siren output with type 1 (it reads sirens with type 2), and
            // numbers the outputs from 1
            boolean[] states = o.emType == 1 ? d.sirenStates : d.pgmStates;
            if (o.nChannel < 1 || o.nChannel > states.length) {
                return fail(NET_ILLEGAL_PARAM);
            }
            states[o.nChannel - 1] = o.action;
        } else {
            return fail(NET_UNSUPPORTED);
        }
        return ok();
    }

    // ---- control ---------------------------------------------------------------------------

    /** Device controls by their parameter: disk format, door open, bell, clear alarm, rain brush, arming... */
    public static boolean ControlDevice(long loginHandle, int type, Object param, int waitTime) {
        Session s = session(loginHandle);
        if (s == null) {
            return false;
        }
        SimDevice d = s.device;
        if (param instanceof DISKCTRL_PARAM) {
            DISKCTRL_PARAM p = (DISKCTRL_PARAM) param;
            if (p.nIndex < 0 || p.nIndex >= d.diskVolume.length) {
                return fail(NET_ILLEGAL_PARAM);
            }
            if (p.ctrlType == 0) {
                d.diskFree[p.nIndex] = d.diskVolume[p.nIndex];
            }
        } else if (param instanceof NET_CTRL_ACCESS_OPEN) {
            if (d.kind != SimDevice.DOOR_STATION) {
                return fail(NET_UNSUPPORTED);
            }
            d.doorOpen = true;
        } else if (param instanceof NET_CTRL_ALARMBELL) {
            d.bellRinging = type != 253;
        } else if (param instanceof NET_CTRL_CLEAR_ALARM) {
            java.util.Arrays.fill(d.alarmInStates, false);
            java.util.Arrays.fill(d.alarmOutStates, false);
            java.util.Arrays.fill(d.sirenStates, false);
            d.bellRinging = false;
        } else if (param instanceof NET_CTRL_LOWRATEWPAN_REMOVE) {
            if (d.wirelessParts.remove(SimData.text(((NET_CTRL_LOWRATEWPAN_REMOVE) param).szSerialNumber)) == null) {
                return fail(NET_ILLEGAL_PARAM);
            }
        } else if (param instanceof NET_CTRL_RAINBRUSH_MOVEONCE || param instanceof NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY
                || param instanceof NET_CTRL_RAINBRUSH_STOPMOVE) {
            if (d.kind != SimDevice.CAMERA) {
                return fail(NET_UNSUPPORTED);
            }
            // the brush is moved from the app only in manual mode ("RainBrushMode" emMode 1)
            CFG_RAINBRUSHMODE_INFO mode = new CFG_RAINBRUSHMODE_INFO();
            SimData.parseInto(d.config("RainBrushMode", -1), mode);
            if (mode.emMode != 1) {
                return fail(NET_UNSUPPORTED);
            }
            d.rainBrushMode = param instanceof NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY ? 2 : param instanceof NET_CTRL_RAINBRUSH_MOVEONCE ? 1 : 0;
        } else if (param instanceof CTRL_ARM_DISARM_PARAM_EX) {
            CTRL_ARM_DISARM_PARAM_EX_IN p = ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn;
            if (d.kind != SimDevice.ALARM_HOST) {
                return fail(NET_UNSUPPORTED);
            }
            if (!d.users.get(s.user).equals(p.szDevPwd)) {
                return fail(NET_LOGIN_ERROR_PASSWORD);
            }
            java.util.Arrays.fill(d.areaArmState, p.emState == 0 ? 6 : 1);
            // the state config the app reads back: armed or not, and the scene (the control's
            // "my" scene 6 reads as 8)
            CFG_COMMGLOBAL_INFO global = new CFG_COMMGLOBAL_INFO(64);
            SimData.parseInto(d.config("CommGlobal", -1), global);
            global.bEnable = p.emState != 0;
            global.emCurrentScene = p.emSceneMode == 6 ? 8 : p.emSceneMode;
            d.configs.put("CommGlobal#-1", SimData.toJson(global));
        } else {
            return fail(NET_UNSUPPORTED);
        }
        return ok();
    }

    /** Coaxial IO of a recorder's local (coaxial) channel (white light, speaker). */
    public static boolean ControlDeviceEx(long loginHandle, int type, NET_IN_CONTROL_COAXIAL_CONTROL_IO in,
                                          NET_OUT_CONTROL_COAXIAL_CONTROL_IO out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (d.kind != SimDevice.RECORDER || in.nChannel < 0 || in.nChannel >= d.localChannels()) {
            return fail(NET_UNSUPPORTED);
        }
        for (int i = 0; i < in.nInfoCount && i < in.stInfo.length; i++) {
            d.configs.put("coaxialIO" + in.stInfo[i].emType + "#" + in.nChannel, String.valueOf(in.stInfo[i].emSwicth));
        }
        return ok();
    }

    public static boolean SDKPTZControl(long loginHandle, int channel, int command, byte param1, byte param2, byte param3,
                                        boolean stop) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (!d.isVideoChannel(channel)) {
            return fail(NET_ILLEGAL_PARAM);
        }
        d.configs.put("ptz#" + channel, stop ? "stop" : command + "," + param1 + "," + param2 + "," + param3);
        return ok();
    }

    public static boolean MakeKeyFrame(long loginHandle, int channel, int subChannel) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        return d.isVideoChannel(channel) ? ok() : fail(NET_ILLEGAL_PARAM);
    }

    // ---- users -----------------------------------------------------------------------------

    /** The device's users, their rights and the list of rights. */
    public static boolean QueryUserInfoNew(long loginHandle, USER_MANAGE_INFO_NEW info, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        info.dwRightNum = d.rights.size();
        info.rightList = new OPR_RIGHT_NEW[d.rights.size()];
        for (int i = 0; i < d.rights.size(); i++) {
            info.rightList[i] = right(i, d.rights.get(i));
        }
        info.dwUserNum = d.users.size();
        info.userList = new USER_INFO_NEW[d.users.size()];
        int i = 0;
        for (String user : d.users.keySet()) {
            info.userList[i] = user(d, i, user);
            i++;
        }
        return ok();
    }

    /** The rights of the logged-in user. */
    public static boolean QueryUserRights(long loginHandle, NET_IN_QUERYUSER_RIGHT in, NET_OUT_QUERYUSER_RIGHT out, int waitTime) {
        Session s = session(loginHandle);
        if (s == null) {
            return false;
        }
        SimDevice d = s.device;
        out.dwRightNum = Math.min(d.rights.size(), out.rightList.length);
        for (int i = 0; i < out.dwRightNum; i++) {
            out.rightList[i] = right(i, d.rights.get(i));
        }
        out.userInfo = user(d, new ArrayList<>(d.users.keySet()).indexOf(s.user), s.user);
        return ok();
    }

    private static OPR_RIGHT_NEW right(int id, String name) {
        OPR_RIGHT_NEW r = new OPR_RIGHT_NEW();
        r.dwID = id + 1;
        SimData.putString(name, r.name);
        return r;
    }

    private static USER_INFO_NEW user(SimDevice d, int id, String name) {
        USER_INFO_NEW u = new USER_INFO_NEW();
        u.dwID = id + 1;
        SimData.putString(name, u.name);
        List<String> held = d.userRights.get(name);
        u.dwRightNum = held == null ? 0 : held.size();
        u.rights = new int[u.dwRightNum];
        for (int i = 0; i < u.dwRightNum; i++) {
            u.rights[i] = d.rights.indexOf(held.get(i)) + 1;
        }
        return u;
    }

    /**
     * type 6: a user changes their password (newInfo: the new password; oldInfo: the old one, which
     * must match; the new one must keep the password rule).
     */
    public static boolean OperateUserInfoNew(long loginHandle, int type, USER_INFO_NEW newInfo, USER_INFO_NEW oldInfo, int waitTime) {
        Session s = session(loginHandle);
        if (s == null) {
            return false;
        }
        SimDevice d = s.device;
        if (type != 6) {
            return fail(NET_UNSUPPORTED);
        }
        // the user is named in the old info, or else in the new one
        String user = SimData.text(oldInfo.name).isEmpty() ? SimData.text(newInfo.name) : SimData.text(oldInfo.name);
        String current = d.users.get(user);
        if (current == null) {
            return fail(NET_LOGIN_ERROR_USER);
        }
        if (!current.equals(SimData.text(oldInfo.passWord))) {
            return fail(NET_ERROR_MODIFY_OLD_PWD);
        }
        String password = SimData.text(newInfo.passWord);
        if (!SimAccount.keepsRule(password)) {
            return fail(NET_ERROR_PWD_LOW_SAFETY);
        }
        d.users.put(user, password);
        return ok();
    }

    // ---- records and files -----------------------------------------------------------------

    /** Record files of a channel over a time range (by the channel's record plan). */
    public static boolean QueryRecordFile(long loginHandle, int channel, int recordType, NET_TIME start, NET_TIME end,
                                          String cardId, NET_RECORDFILE_INFO[] files, Integer count, int waitTime,
                                          boolean byTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (!d.isVideoChannel(channel)) {
            SimData.setOut(count, 0);
            return fail(NET_ILLEGAL_PARAM);
        }
        List<NET_RECORDFILE_INFO> found = SimMedia.records(d, channel, start, end, 0);
        int n = 0;
        for (NET_RECORDFILE_INFO f : found) {
            if (n >= files.length) {
                break;
            }
            if (recordType == 0 || recordType == f.nRecordFileType) {
                SimData.copy(f, files[n++]);
            }
        }
        SimData.setOut(count, n);
        return ok();
    }

    /** Opens a media search: type 4 record files (NET_IN_MEDIA_QUERY_FILE), 6 face pictures. */
    public static long FindFileEx(long loginHandle, int type, Object condition, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        List<Object> results = new ArrayList<>();
        if (condition instanceof NET_IN_MEDIA_QUERY_FILE) {
            NET_IN_MEDIA_QUERY_FILE q = (NET_IN_MEDIA_QUERY_FILE) condition;
            if (!d.isVideoChannel(q.nChannelID)) {
                fail(NET_ILLEGAL_PARAM);
                return 0;
            }
            for (NET_RECORDFILE_INFO f : SimMedia.records(d, q.nChannelID, q.stuStartTime, q.stuEndTime, q.byVideoStream)) {
                NET_OUT_MEDIA_QUERY_FILE m = new NET_OUT_MEDIA_QUERY_FILE();
                m.nChannelID = f.ch;
                m.stuStartTime = f.starttime;
                m.stuEndTime = f.endtime;
                m.nFileSize = f.size;
                SimData.putString(String.valueOf(f.filename).trim(), m.szFilePath);
                results.add(m);
            }
        } else if (!(condition instanceof MEDIAFILE_FACE_DETECTION_PARAM)) {
            fail(NET_UNSUPPORTED);
            return 0;
        }
        ok();
        return open(results);
    }

    /** The next results of a search into out; 0 when none are left, -1 on a bad handle. */
    @SuppressWarnings("unchecked")
    public static int FindNextFileEx(long findHandle, int type, Object[] out, int waitTime) {
        Object open = OPEN.get(findHandle);
        if (!(open instanceof List)) {
            lastError = NET_INVALID_HANDLE;
            return -1;
        }
        List<Object> results = (List<Object>) open;
        int n = 0;
        while (n < out.length && !results.isEmpty()) {
            SimData.copy(results.remove(0), out[n++]);
        }
        ok();
        return n;
    }

    public static boolean FindCloseEx(long findHandle) {
        return OPEN.remove(findHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    /** Downloads a record file (or picture) to a local path, reporting progress to the callback. */
    public static long DownloadByRecordFile(long loginHandle, NET_RECORDFILE_INFO file, String savePath, CB_fDownLoadPosCallBack cb) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        // The whole file is written, and both progress calls (the size, then -1) are made, before
        // the handle is returned, whereas the library downloads in the background and reports
        // progress from its own thread.
        byte[] content = SimMedia.record(file);
        if (!write(savePath, content)) {
            return 0;
        }
        long handle = open(savePath);
        if (cb != null) {
            cb.invoke(handle, content.length, content.length);
            cb.invoke(handle, content.length, -1);
        }
        ok();
        return handle;
    }

    /** Downloads a channel's recording over a time range to a local path. */
    public static long DownloadByTimeEx2(long loginHandle, int channel, int recordType, NET_TIME start, NET_TIME end,
                                         String savePath, CB_fTimeDownLoadPosCallBack posCallBack,
                                         CB_fDataCallBack dataCallBack, int format, Object reserved) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        List<NET_RECORDFILE_INFO> found = SimMedia.records(d, channel, start, end, 0);
        if (found.isEmpty()) {
            fail(NET_NO_RECORD_FOUND);
            return 0;
        }
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (NET_RECORDFILE_INFO f : found) {
            byte[] b = SimMedia.record(f);
            all.write(b, 0, b.length);
        }
        byte[] content = all.toByteArray();
        if (savePath != null && !savePath.isEmpty() && !write(savePath, content)) {
            return 0;
        }
        long handle = open(savePath);
        if (dataCallBack != null) {
            dataCallBack.invoke(handle, 0, content, content.length);
        }
        if (posCallBack != null) {
            posCallBack.invoke(handle, content.length, content.length, 0, found.get(0));
            posCallBack.invoke(handle, content.length, -1, 0, found.get(found.size() - 1));
        }
        ok();
        return handle;
    }

    public static boolean StopDownload(long downloadHandle) {
        return OPEN.remove(downloadHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    /** Copies a file of the device (e.g. an alarm snapshot) to a local path. */
    public static boolean DownloadRemoteFile(long loginHandle, SDK_IN_DOWNLOAD_REMOTE_FILE in, SDK_OUT_DOWNLOAD_REMOTE_FILE out,
                                             int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        byte[] content = d.files.get(in.pszFileName);
        if (content == null) {
            return fail(NET_NO_RECORD_FOUND);
        }
        return write(in.pszFileDst, content) ? ok() : false;
    }

    private static boolean write(String path, byte[] content) {
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            out.write(content);
            return true;
        } catch (IOException e) {
            return fail(NET_ERROR);
        }
    }

    // ---- video keys ------------------------------------------------------------------------

    public static boolean GetVK(long loginHandle, NET_IN_GET_VKINFO in, NET_OUT_GET_VKINFO out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (!d.isVideoChannel(in.nChannelID)) {
            return fail(NET_ILLEGAL_PARAM);
        }
        SimAccount.videoKey(d, in.nChannelID, out.stuVKInfo);
        return ok();
    }

    /** Subscribes to a channel's video key; the callback gets the current key at once. */
    public static long AttachVK(long loginHandle, NET_IN_ATTACH_VK in, NET_OUT_ATTACH_VK out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        if (!d.isVideoChannel(in.nChannelID)) {
            fail(NET_ILLEGAL_PARAM);
            return 0;
        }
        long handle = open(in);
        if (in.cbAttachVK != null) {
            NET_VKINFO vk = new NET_VKINFO();
            SimAccount.videoKey(d, in.nChannelID, vk);
            in.cbAttachVK.invoke(loginHandle, handle, in.nChannelID, vk);
        }
        ok();
        return handle;
    }

    public static boolean DetachVK(long attachHandle, int waitTime) {
        return OPEN.remove(attachHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    // ---- device search and initialisation -------------------------------------------------

    /** Searches the local network: each simulated device on it answers through the callback. */
    public static long StartSearchDevices(CB_fSearchDevicesCB cb) {
        long handle = open(cb);
        // Every answer reaches the callback before the handle is returned, whereas the library
        // delivers answers on its own thread for as long as the search runs.
        for (SimDevice d : SimDevice.onNetwork()) {
            if (cb != null && OPEN.containsKey(handle)) {
                cb.invoke(SimAccount.searchInfo(d));
            }
        }
        ok();
        return handle;
    }

    public static boolean StopSearchDevices(long searchHandle) {
        return OPEN.remove(searchHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }

    /** Searches given addresses: the devices on the network of this machine answer through the callback. */
    public static boolean SearchDevicesByIPs(DEVICE_IP_SEARCH_INFO info, CB_fSearchDevicesCB cb, int waitTime) {
        for (int i = 0; i < info.nIpNum && i < info.szIP.length; i++) {
            if (SimDevice.isThisMachine(SimData.text(info.szIP[i]))) {
                for (SimDevice d : SimDevice.onNetwork()) {
                    cb.invoke(SimAccount.searchInfo(d));
                }
                break;
            }
        }
        return ok();
    }

    /** The password rule of a device (found by MAC). */
    public static boolean GetPwdSpecification(NET_IN_PWD_SPECI in, NET_OUT_PWD_SPECI out, int waitTime, String localIp) {
        SimDevice d = SimDevice.byMac(SimData.text(in.szMac));
        if (d == null) {
            return fail(NET_LOGIN_ERROR_CONNECT);
        }
        SimAccount.rule(out);
        return ok();
    }

    /** Initialises a device (found by MAC): its first account, admin, with a password keeping the rule. */
    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime, String localIp) {
        return SimAccount.init(SimDevice.byMac(SimData.text(in.szMac)), SimData.text(in.szUserName), SimData.text(in.szPwd));
    }

    public static boolean InitDevAccountByIP(NET_IN_INIT_DEVICE_ACCOUNT in, NET_OUT_INIT_DEVICE_ACCOUNT out, int waitTime,
                                             String localIp, String deviceIp) {
        SimDevice d = SimDevice.byMac(SimData.text(in.szMac));
        if (d != null && !SimDevice.isThisMachine(deviceIp)) {
            d = null;
        }
        return SimAccount.init(d, SimData.text(in.szUserName), SimData.text(in.szPwd));
    }

    /** Initialises a device with its account and its cloud access (P2P) and upgrade-check choices. */
    public static boolean InitDevAccess(NET_IN_INIT_DEVICE_ACCESS in, NET_OUT_INIT_DEVICE_ACCESS out, int waitTime, String localIp) {
        SimDevice d = SimDevice.byMac(SimData.text(in.szMac));
        if (!SimAccount.init(d, SimData.text(in.szUserName), SimData.text(in.szPwd))) {
            return false;
        }
        d.configs.put("T2UServer#-1", "{\"Enable\":" + (in.byNetAccess == 2) + "}");
        d.configs.put("AutoUpgrade#-1", "{\"Enable\":" + (in.byUpgradeCheck == 2) + "}");
        return ok();
    }

    // ---- phone push ------------------------------------------------------------------------

    /** Subscribes a phone (old form): a member (its register id) of config "MobilePushNotification". */
    public static boolean SetMobileSubscribe(long loginHandle, NET_MOBILE_PUSH_NOTIFY in, Integer error, Integer restart, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        String id = SimData.text(in.szRegisterID);
        if (id.isEmpty()) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return putMember(d, "MobilePushNotification", id, SimData.toJson(in));
    }

    public static boolean DelMobileSubscribe(long loginHandle, NET_MOBILE_PUSH_NOTIFY_DEL in, NET_OUT_DELETECFG out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (!removeMember(d, "MobilePushNotification", SimData.text(in.szRegisterID))) {
            out.nError = NET_ILLEGAL_PARAM;
            return false;
        }
        return true;
    }

    /** Adds a push subscription: a member "<register id>+<app id>" of config "MobilePushNotificationCfg". */
    public static boolean AddMobilePusherNotification(long loginHandle, NET_IN_ADD_MOBILE_PUSHER_NOTIFICATION in,
                                                      NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        String id = SimData.text(in.szRegisterID);
        if (id.isEmpty()) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return putMember(d, "MobilePushNotificationCfg", id + "+" + SimData.text(in.szAppID), SimData.toJson(in));
    }

    public static boolean DelMobilePusherNotification(long loginHandle, NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION in,
                                                      NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        return removeMember(d, "MobilePushNotificationCfg", SimData.text(in.szRegisterID) + "+" + SimData.text(in.szAppID));
    }

    private static boolean putMember(SimDevice d, String config, String member, String json) {
        try {
            String stored = d.configs.get(config + "#-1");
            JSONObject table = stored == null ? new JSONObject() : new JSONObject(stored);
            table.put(member, new JSONObject(json));
            d.configs.put(config + "#-1", table.toString());
            return ok();
        } catch (JSONException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
    }

    private static boolean removeMember(SimDevice d, String config, String member) {
        try {
            String stored = d.configs.get(config + "#-1");
            JSONObject table = stored == null ? new JSONObject() : new JSONObject(stored);
            if (table.remove(member) == null) {
                return fail(NET_ILLEGAL_PARAM);
            }
            d.configs.put(config + "#-1", table.toString());
            return ok();
        } catch (JSONException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
    }

    public static boolean EnablePushMobilePusher(long loginHandle, NET_IN_ENABLE_PUSH_MOBILE_PUSHER in,
                                                 NET_OUT_ENABLE_PUSH_MOBILE_PUSHER out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        d.configs.put("MobilePusher#-1", "{\"Enable\":" + in.bEnablePush + "}");
        return ok();
    }

    public static boolean GetMobilePusherCaps(long loginHandle, NET_IN_GET_MOBILE_PUSHER_CAPS in, NET_OUT_GET_MOBILE_PUSHER_CAPS out,
                                              int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        out.bAddNotification = true;
        out.bDelNotification = true;
        out.bSupportPriority = false;
        out.bEnablePush = String.valueOf(d.configs.get("MobilePusher#-1")).contains("true");
        return ok();
    }

    // ---- camera features: PIR, smart lock, solar ---------------------------------------------

    public static boolean GetPirAlarmParam(long loginHandle, NET_IN_GET_PIR_ALARM_PARAM in, NET_OUT_GET_PIR_ALARM_PARAM out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (d.kind != SimDevice.CAMERA && d.kind != SimDevice.DOOR_STATION || !d.isVideoChannel(in.nChannel)) {
            return fail(NET_UNSUPPORTED);
        }
        String stored = d.configs.get("PirAlarm#" + in.nChannel);
        if (stored != null) {
            SimData.parseInto(stored, out.stPirAlarmInfo);
        } else {
            out.stPirAlarmInfo = new NET_PIR_ALARM_INFO();
            out.stPirAlarmInfo.stDetectWindow[0].nRegionRow = 18;
            out.stPirAlarmInfo.stDetectWindow[0].nRegionCol = 22;
            out.stPirAlarmInfo.stPirLink.stLightingLink.emLightLinkType = 1;
            out.stPirAlarmInfo.stPirLink.stLightingLink.nLightDuration = 30;
        }
        return ok();
    }

    public static boolean SetPirAlarmParam(long loginHandle, NET_IN_SET_PIR_ALARM_PARAM in, NET_OUT_SET_PIR_ALARM_PARAM out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        if (d.kind != SimDevice.CAMERA && d.kind != SimDevice.DOOR_STATION || !d.isVideoChannel(in.nChannel)) {
            return fail(NET_UNSUPPORTED);
        }
        d.configs.put("PirAlarm#" + in.nChannel, SimData.toJson(in.stPirAlarmInfo));
        return ok();
    }

    /** Users registered on a smart lock of the alarm host. */
    public static boolean GetSmartLockRegisterInfo(long loginHandle, NET_IN_GET_SMART_LOCK_REGISTER_INFO in,
                                                   NET_OUT_GET_SMART_LOCK_REGISTER_INFO out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        Map<String, String> users = d.lockUsers.get(SimData.text(in.szSerialNumber));
        if (users == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        List<String> keys = new ArrayList<>(users.keySet());
        out.nTotalCount = keys.size();
        out.nReturnCount = 0;
        for (int i = in.nOffset; i < keys.size() && out.nReturnCount < out.stuRegisterInfo.length; i++) {
            NET_SMART_LOCK_REGISTER_INFO r = out.stuRegisterInfo[out.nReturnCount++];
            String key = keys.get(i);
            r.emType = Integer.parseInt(key.substring(0, key.indexOf('#')));
            SimData.putString(key.substring(key.indexOf('#') + 1), r.szUserID);
            SimData.putString(users.get(key), r.szName);
        }
        return ok();
    }

    public static boolean SetSmartLockUsername(long loginHandle, NET_IN_SET_SMART_LOCK_USERNAME in,
                                               NET_OUT_SET_SMART_LOCK_USERNAME out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        Map<String, String> users = d.lockUsers.get(SimData.text(in.szSerialNumber));
        String id = in.emType + "#" + SimData.text(in.szUserID);
        if (users == null || !users.containsKey(id)) {
            return fail(NET_ILLEGAL_PARAM);
        }
        users.put(id, SimData.text(in.szName));
        return ok();
    }

    /** The camera runs on solar power: its controllers (device type 19), as its site config (1802) names them. */
    public static boolean GetSCADADeviceStatus(long loginHandle, NET_IN_GET_SCADA_STATUS in, NET_OUT_GET_SCADA_STATUS out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return false;
        }
        NET_CFG_SCADA_CONTROLLER_SITE_INFO site = solarSite(d);
        out.nDevStatusNum = site.nControllerNum > 0 ? 1 : 0;
        out.stuStatusInfo[0].emDevType = 19;
        out.stuStatusInfo[0].nDevInfoNum = site.nControllerNum;
        for (int i = 0; i < site.nControllerNum; i++) {
            out.stuStatusInfo[0].stuDevInfo[i].szDeviceID = site.stuControllerInfo[i].szDeviceID.clone();
            out.stuStatusInfo[0].stuDevInfo[i].szDeviceName = site.stuControllerInfo[i].szDevName.clone();
        }
        return ok();
    }

    /** Whether the device's site has a solar controller of this id. */
    private static boolean isSolarController(SimDevice d, byte[] id) {
        NET_CFG_SCADA_CONTROLLER_SITE_INFO site = solarSite(d);
        boolean known = false;
        for (int i = 0; i < site.nControllerNum; i++) {
            known |= SimData.text(site.stuControllerInfo[i].szDeviceID).equals(SimData.text(id));
        }
        return known;
    }

    /** The solar controllers of a device: as set (config 1802), or the camera's one controller. */
    private static NET_CFG_SCADA_CONTROLLER_SITE_INFO solarSite(SimDevice d) {
        NET_CFG_SCADA_CONTROLLER_SITE_INFO site = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
        String stored = d.configs.get("cfg1802#-1");
        if (stored != null) {
            SimData.parseInto(stored, site);
        } else if (d.kind == SimDevice.CAMERA) {
            site.nControllerNum = 1;
            SimData.putString("SOLAR-" + d.serial, site.stuControllerInfo[0].szDeviceID);
            SimData.putString("Solar 1", site.stuControllerInfo[0].szDevName);
        }
        return site;
    }

    /**
     * Opens a find in the history of a controller of the device's site: the records of the point
     * ids asked for within the time range (ids in the order asked, each in time order).
     */
    public static long StartFindSCADA(long loginHandle, NET_IN_SCADA_START_FIND in, NET_OUT_SCADA_START_FIND out, int waitTime) {
        SimDevice d = device(loginHandle);
        if (d == null) {
            return 0;
        }
        if (!isSolarController(d, in.szDeviceID)) {
            fail(NET_ILLEGAL_PARAM);
            return 0;
        }
        long from = SimMedia.millis(in.stuStartTime);
        long to = in.bEndTime ? SimMedia.millis(in.stuEndTime) : Long.MAX_VALUE;
        List<NET_SCADA_POINT_INFO> found = new ArrayList<>();
        for (int i = 0; i < in.nIDsNum; i++) {
            String id = SimData.text(in.szIDs[i]);
            TreeMap<Long, Float> history = d.solarHistory.get(id);
            if (history == null || from > to) {
                continue;
            }
            for (Map.Entry<Long, Float> e : history.subMap(from, true, to, true).entrySet()) {
                NET_SCADA_POINT_INFO p = new NET_SCADA_POINT_INFO();
                SimData.putString(id, p.szID);
                p.fMeasureVal = e.getValue();
                p.nMeasuredVal = e.getValue().intValue();
                p.stuTime = SimMedia.time(e.getKey());
                found.add(p);
            }
        }
        out.dwTotalCount = found.size();
        ok();
        return open(found);
    }

    /** The page of a find's records from nStartNo, at most nCount (and what out holds). */
    @SuppressWarnings("unchecked")
    public static boolean DoFindSCADA(long findHandle, NET_IN_SCADA_DO_FIND in, NET_OUT_SCADA_DO_FIND out, int waitTime) {
        if (!OPEN.containsKey(findHandle)) {
            return fail(NET_INVALID_HANDLE);
        }
        List<NET_SCADA_POINT_INFO> found = (List<NET_SCADA_POINT_INFO>) OPEN.get(findHandle);
        out.nRetNum = 0;
        for (int i = Math.max(0, in.nStartNo); i < found.size() && out.nRetNum < Math.min(in.nCount, out.nMaxNum); i++) {
            SimData.copy(found.get(i), out.pstuInfo[out.nRetNum++]);
        }
        return ok();
    }

    public static boolean StopFindSCADA(long findHandle) {
        return OPEN.remove(findHandle) != null ? ok() : fail(NET_INVALID_HANDLE);
    }
}
