/*
 * Lists wireless devices attached to the logged-in device by paging INetSDK.QueryDevState into a
 * list, then reports the list and the device id to a WirelessQueryListener. doTask calls
 * queryDevices and stores the list in a field. A null list becomes the SDK's last error.
 * notifyResult later passes the list along.
 */
package com.mm.buss.devicecontrol;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

import java.util.ArrayList;
import java.util.List;

public class QueryWirelessDevicesTask extends BaseDeviceTask {

    public interface WirelessQueryListener {
        void onResult(int result, int deviceId, List<NET_WIRELESS_DEVICE_INFO> deviceInfo);
    }

    private WirelessQueryListener listener;
    private List<NET_WIRELESS_DEVICE_INFO> devices;

    public QueryWirelessDevicesTask(Device loginDevice, WirelessQueryListener l) {
        mLoginDevice = loginDevice;
        listener = l;
    }

    /**
     * Returns null only when the first query fails. Otherwise it returns every entry gathered
     * until a query fails or the start index reaches 40. The startIndex argument is not read, and
     * paging always begins at 0.
     */
    private List<NET_WIRELESS_DEVICE_INFO> queryDevices(LoginHandle loginHandle, int startIndex) {
        // Built with 40, the same bound that stops paging below.
        NET_GET_WIRELESS_DEVICE_STATE pDeviceState = new NET_GET_WIRELESS_DEVICE_STATE(40);

        List<NET_WIRELESS_DEVICE_INFO> contents = null;
        pDeviceState.nStartIndex = 0;
        while (INetSDK.QueryDevState(loginHandle.handle,
                5497, pDeviceState, 10000)) {
            //获取设备信息
            if (contents == null) {
                contents = new ArrayList<NET_WIRELESS_DEVICE_INFO>();
            }
            // The SDK fills the same info objects on every page, so each kept one is replaced
            // by a fresh one for the next page.
            for (int i = 0; i < pDeviceState.nRetQueryNum; i++) {
                contents.add(pDeviceState.pstuDeviceInfo[i]);
                pDeviceState.pstuDeviceInfo[i] = new NET_WIRELESS_DEVICE_INFO();
            }

            // Advances by nQueryNum rather than nRetQueryNum. For example, if nQueryNum is 20,
            // pages start at 0 and 20 and the loop stops when the index reaches 40.
            pDeviceState.nStartIndex += pDeviceState.nQueryNum;
            if (pDeviceState.nStartIndex >= 40) {
                break;
            }
        }
        return contents;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            // getId is read from mLoginDevice, so the device given to the constructor must be
            // non-null.
            listener.onResult(result, mLoginDevice.getId(), devices);
        }
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int errorId = 0;
        LogHelper.i("info", "login ok", null);

        devices = queryDevices(loginHandle, 20);
        // Null means the first query failed. A successful query that returns no devices yields an
        // empty list and code 0.
        if (devices == null) {
            errorId = INetSDK.GetLastError();
        } else {
            errorId = 0;
        }
        return errorId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
