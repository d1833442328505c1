/*
 * Declares device list operations in two styles. Loads and single-device refreshes report later
 * through a Handler. The count and the filtered device list are plain calls that return their
 * answer directly.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.lorvirio.db.Device;

import java.util.List;

public interface DeviceListModel {
    void loadDevices(DeviceConstantHelper.DeviceType type, boolean refreshState, boolean batchRefreshState, String productId, Handler handler);

    void refreshDevice(Device device, Handler handler);

    int getDeviceCount();

    void findDevice(String deviceId);

    List<Device> getDevices(DeviceConstantHelper.DeviceType type, boolean isHide, boolean isLookupAll, String productId);

    void setSelectedIndex(int index);
}
