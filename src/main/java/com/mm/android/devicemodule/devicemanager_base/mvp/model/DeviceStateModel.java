/*
 * Declares asynchronous state queries for a whole device or for one channel, each reporting
 * through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface DeviceStateModel {
    void queryDeviceState(String deviceId, Handler handler);

    void queryChannelState(String deviceId, int channel, Handler handler);
}
