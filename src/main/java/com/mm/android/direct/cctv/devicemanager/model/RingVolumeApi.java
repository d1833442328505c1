/*
 * Declares setting and reading a device's ring volume, with results sent to a Handler.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

public interface RingVolumeApi {

    void setRingVolume(String devSn, int position, final Handler handler);
    void getRingVolume(String devSn,Handler handler);
}
