/*
 * Declares a query for serials linked to a device and a request to remove links, both answered via
 * Handler.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import java.util.List;

public interface LinkedThingsApi {

    void queryLinkedDevices(int deviceType,String devSN,Handler handler);
    void unlinkThings(String sn, List<String> oldLinkedList, Handler handler);
}
