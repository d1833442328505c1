/*
 * Queries the linked serials of a device and unlinks serials from a door device, reporting through
 * a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import java.util.List;

public interface LinkedDevicesService {

    void queryLinkedSerials(int channelType,String channelSN,Handler handler);
    void unlinkThings(String doorSN,List<String> unlinkedBellList,Handler handler);

}
