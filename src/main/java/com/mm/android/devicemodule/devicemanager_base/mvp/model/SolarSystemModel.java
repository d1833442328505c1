/*
 * Holds the selected SolarSystemItem and queries its live and historical readings, each reporting
 * through a Handler. The int mode selects the history span.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

public interface SolarSystemModel {
    void queryRealtimeData(Handler handler);
    void queryHistoryData(Handler handler, int mMode);

    void setItem(SolarSystemItem item);
    SolarSystemItem getItem();
}
