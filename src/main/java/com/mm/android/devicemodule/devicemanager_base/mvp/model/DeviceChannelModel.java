/*
 * Declares one asynchronous call that updates a device's channels from a list of serial numbers
 * and reports through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface DeviceChannelModel {
    void updateChannels(String deviceId, List<String> deviceSns, Handler handler);
}
