/*
 * Declares the asynchronous channel configuration calls. Each takes an Android Handler, so results
 * come back as messages instead of return values.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface ChannelConfigModel {
    void queryDeviceConfig(String deviceId, Handler handler);

    void queryChannel(String deviceSN, int channel, Handler handler);

    void saveChannelConfig(String deviceId, int channel, List<String> configNames, Handler handler);
}
