/*
 * Declares how a device detail screen opens a device by list position or a channel by name and
 * lock model, refreshes, clears its cache and reports the current device name and serial.
 */
package com.mm.android.direct.cloud.devicemanager.view;

import android.content.Context;

public interface DeviceDetailNavigator {

    void openDeviceDetail(Context context, int position);

    void openChannel(String deviceName, int lockModel);

    void refresh();

    void clearCache();

    String getDeviceName();

    String getDeviceSn();
}
