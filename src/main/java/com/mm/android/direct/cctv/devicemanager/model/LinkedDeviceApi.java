package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

/**
 * Callback results arrive on the handler as the message what code, with obj holding the list.
 */
public interface LinkedDeviceApi {

    /**
     * query already linked doorbells or cameras
     */
    void queryLinkedDevices(int deviceType,String devSN,Handler handler);

}
