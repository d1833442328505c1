/*
 * Searches the LAN for the device whose serial matches DeviceAddManager's add info and reports
 * whether that device still needs initialisation. searchTask ticks once a second on the Handler's
 * thread, restarting the multicast search every three ticks. For the listed models it switches to
 * a unicast search of one fixed address after 16 ticks, and for other models it gives up with
 * message 2 after 60. invoke posts 1 with the device when it needs initialising, or 3 with the
 * status tag when it does not.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_IP_SEARCH_INFO;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.utils.StringUtils4;

import java.io.UnsupportedEncodingException;

public class PreInitDeviceSearcher implements CB_fSearchDevicesCB {
    /**
     * Holds the first matching device that needs initialising; it is also sent as obj of message
     * 1.
     */
    private DEVICE_NET_INFO_EX matchedDevice;
    /**
     * Set only by invoke in the need-init branch; the tick loop and the unicast loop both stop
     * once it is true.
     */
    private boolean found = false;
    private long searchHandle = 0;
    private Handler handler;

    public PreInitDeviceSearcher(Handler handler) {
        this.handler = handler;
    }

    Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            if (!found) {
                // Ticks 0, 3, 6 and so on stop the previous search handle and start a new one.
                if (elapsedTicks % 3 == 0) {
                    LogHelper.d("blue", "组播，tag = " + elapsedTicks, null);
                    if (searchHandle != 0) {
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }
                    searchHandle = INetSDK.StartSearchDevices(PreInitDeviceSearcher.this);
                }
                if (DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.MODEL_DB11)
                        || DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.DOORBELL_TYPE)
                        || DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.MODEL_L26)
                        || DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.MODEL_C26)
                        || DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.MODEL_IPC_L26)
                        || DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.MODEL_IPC_C26E)
                        || DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.MODEL_ADC2W)) {
                    // elapsedTicks grows by one per tick, so unicast starts on the tick where it
                    // reaches 16, about 16 seconds in.
                    if (elapsedTicks > 15) {
                        LogHelper.d("blue", "组播失败，切换单播搜素", null);
                        byte[] bip;
                        if (DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.MODEL_DB11)
                                || DeviceAddManager.getAddDeviceInfo().getDeviceModel().contains(DeviceAddManager.DOORBELL_TYPE)) {
                            bip = "192.168.3.10".getBytes();
                        } else {
                            bip = "192.168.0.108".getBytes();
                        }
                        DEVICE_IP_SEARCH_INFO deviceSearchInfo = new DEVICE_IP_SEARCH_INFO();
                        deviceSearchInfo.nIpNum = 1;
                        // Copies the address bytes into the first slot, which must be at least as
                        // long as the address string.
                        System.arraycopy(bip, 0, deviceSearchInfo.szIP[0], 0, bip.length);
                        // Tries unicast at most twice with a 5000 ms timeout each, checking before
                        // each attempt whether invoke has already found the device.
                        for (int i = 0; i < 2; i++) {
                            if (found) {
                                return;
                            }
                            LogHelper.d("blue", "开始单播搜索...", null);
                            boolean result = INetSDK.SearchDevicesByIPs(deviceSearchInfo,
                                    PreInitDeviceSearcher.this, 5000);
                            if (!result) {
                                LogHelper.d("blue", "单播搜索失败...", null);
                                LogHelper.d("blue", "" + INetSDK.GetLastError(), null);
                            }
                        }
                        if (found) {
                            return;
                        }
                        LogHelper.d("blue", "搜索设备超时", null);
                        // Returns without posting another tick, so the search ends here after
                        // message 2.
                        handler.obtainMessage(2).sendToTarget();
                        return;
                    } else {
                        elapsedTicks++;
                        handler.postDelayed(this, 1000);
                    }
                } else {
                    // For other models, message 2 is posted when the count reaches 60, about a
                    // minute in, and no further tick is scheduled.
                    if (elapsedTicks == 60) {
                        handler.obtainMessage(2).sendToTarget();
                    } else {
                        elapsedTicks++;
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    /**
     * Declared after searchTask, but it is only read when the task runs, by which time it has been
     * set to 0; stopSearch does not reset it or found.
     */
    private int elapsedTicks = 0;

    public void startSearch() {
        LogHelper.d("blue", "handleEverInit", null);
        handler.post(searchTask);
    }

    /**
     * Cancels pending ticks and the multicast handle but leaves elapsedTicks, found and matched as
     * they are, so a later startSearch continues from the old count.
     */
    public void stopSearch() {
        handler.removeCallbacks(searchTask);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    /**
     * Once true, every later callback is ignored, so only the first serial match is reported.
     * Because found is set only in the need-init branch, after message 3 the ticks keep running
     * until a timeout or stopSearch.
     */
    private boolean matched = false;

    @Override
    public void invoke(DEVICE_NET_INFO_EX device_net_info_ex) {
        try {
            // The MAC address is decoded only for logging; an encoding failure is printed and
            // matching goes ahead.
            String mac = new String(device_net_info_ex.szMac, "UTF-8").trim();
            LogHelper.d("blue", "mac=" + mac, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (!matched) {
            String sn = StringUtils4.decodeUtf8(device_net_info_ex.szSerialNo);
            // Only the received serial is upper-cased, so the stored serial must already be upper
            // case to match.
            if (DeviceAddManager.getAddDeviceInfo().getDeviceSn().equals(sn.toUpperCase())) {
                matched = true;
                // 初始化状态的最后一位为 1 时表示需要初始化
                byte[] status = StringUtils4.toBitArray(device_net_info_ex.byInitStatus);
                // The last element of the bit array is the tag that is checked; any value other
                // than 1 posts message 3 with that byte as obj.
                byte tag = status[status.length - 1];
                if (tag != 1) {
                    LogHelper.d("blue", "PreInitDispatcher not init", null);
                    Message message = handler.obtainMessage(
                            3,
                            Byte.valueOf(tag));
                    handler.sendMessage(message);
                } else {
                    matchedDevice = device_net_info_ex;
                    found = true;
                    LogHelper.d("blue", "PreInitDispatcher need init", null);

                    handler.obtainMessage(
                            1,
                            matchedDevice).sendToTarget();
                }
            }
        }
    }
}
