/*
 * Contract for a source that is given one Device and reports its solar controllers through a
 * Handler.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.lorvirio.db.Device;

public interface SolarDeviceSource {
    Device getDevice();
    void setDevice(Device device);

    void queryStatus(Handler handler);
}
