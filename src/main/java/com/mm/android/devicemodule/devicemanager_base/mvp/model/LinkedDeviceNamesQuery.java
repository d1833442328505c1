/*
 * Looks up the names of devices linked to a serial and reports them through a Handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

public interface LinkedDeviceNamesQuery {
    void queryLinkedThings(int deviceType, String devSN, Handler handler);
}
