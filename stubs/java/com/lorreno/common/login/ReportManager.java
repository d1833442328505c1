package com.lorreno.common.login;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's stream report manager (libCommonSDK): tells the platform's report
 * server which streams a client pulls. Here the reports are kept in memory once a server is set;
 * the stream mode of a device is 0 (direct) as no relay server runs on this machine.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    private String mServer;
    private int mPort;
    private final List<String> mDevices = new ArrayList<>();
    private final List<String> mPulls = new ArrayList<>();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String server, char port, int localPort, int timeout) {
        mServer = server;
        mPort = port;
    }

    public synchronized void unInit() {
        mServer = null;
        mPort = 0;
        mDevices.clear();
        mPulls.clear();
    }

    private boolean ready() {
        return !TextUtils.isEmpty(mServer) && mPort > 0;
    }

    /** devicesInfo: a JSON array of serial numbers. */
    public synchronized void addDeviceInfo(String devicesInfo) {
        if (devicesInfo != null && ready()) {
            mDevices.add(devicesInfo);
        }
    }

    /**
     * The Integer cannot carry a value back (as the caller notes); the mode is 0 for every device.
     */
    public synchronized int getStreamMode(String deviceId, int channel, int streamType, Integer mode) {
        return ready() ? 0 : -1;
    }

    public synchronized boolean reportPullStream(String streamId, String voucherId, int channel, int streamType, Integer offset) {
        if (!ready()) {
            return false;
        }
        mPulls.add(streamId + "/" + channel + "/" + streamType);
        return true;
    }

    public synchronized boolean reportStopPullStream(String streamId, String voucherId, int channel, int streamType) {
        return ready() && mPulls.remove(streamId + "/" + channel + "/" + streamType);
    }
}
