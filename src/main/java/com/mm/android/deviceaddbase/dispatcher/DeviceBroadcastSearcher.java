/*
 * Collects LAN devices found by the SDK broadcast search over about five one-second ticks on the
 * Handler's thread, then posts message 2 with a copy of what it found. The SDK delivers each hit
 * to invoke, which is synchronized with the snapshot and keys devices by serial, or by IP when the
 * serial is empty. stopSearch cancels the ticks, ends the SDK search and resets the tick count, so
 * the next startSearch runs a full cycle.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.BitMaskUtils;

import java.util.HashMap;

public class DeviceBroadcastSearcher implements CB_fSearchDevicesCB {
    /**
     * Zero means no SDK search is active; any non-zero handle is stopped before a new one is
     * started.
     */
    private long searchHandle = 0;
    private int searchCount = 0;
    private Handler handler;
    /**
     * Never cleared, so devices found in one search stay in every later snapshot.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> devicesBySerial = new HashMap<>();

    public DeviceBroadcastSearcher(Handler handler) {
        this.handler = handler;
    }

    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            // With the count going 0 to 5, the search starts at tick 0 and restarts at tick 5,
            // where the snapshot is posted. That second search keeps running until stopSearch.
            if (searchCount % 5 == 0) {
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(DeviceBroadcastSearcher.this);
            }

            if (searchCount == 5) {
                synchronized (DeviceBroadcastSearcher.this) {
                    // Copies the map under the same lock that invoke holds, so later callbacks
                    // cannot change the posted map. No new tick is posted after this, which ends
                    // the loop.
                    handler.obtainMessage(2, new HashMap<>(devicesBySerial)).sendToTarget();
                }
            } else {
                searchCount++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void startSearch() {
        LogHelper.d("blue", "startSearch", null);
        handler.post(searchTask);
    }

    public void stopSearch() {
        searchCount = 0;
        handler.removeCallbacks(searchTask);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public synchronized void invoke(DEVICE_NET_INFO_EX device_net_info_ex) {
        String serial = BitMaskUtils.bytesToString(device_net_info_ex.szSerialNo);
        String ip = BitMaskUtils.bytesToString(device_net_info_ex.szIP);
        LogHelper.d("blue", serial + "," + ip, null);
        if (!TextUtils.isEmpty(serial)) {
            if (devicesBySerial.containsKey(serial)) {
                if (!TextUtils.isEmpty(ip) && ip.split("\\.").length == 4) {
                    devicesBySerial.put(serial, device_net_info_ex);
                }
            } else {
                devicesBySerial.put(serial, device_net_info_ex);
            }
        } else {
            if (!TextUtils.isEmpty(ip) && ip.split("\\.").length == 4) {
                devicesBySerial.put(ip, device_net_info_ex);
            }
        }
    }
}
