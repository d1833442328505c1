/*
 * Holds one Device and queries the solar subsystems it reports, asynchronously through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.lorvirio.db.Device;

public interface SolarDeviceModel {
    void queryDeviceStatus(Handler handler);
    void setDevice(Device device);
    Device getDevice();
}
