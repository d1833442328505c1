/*
 * Declares loading of solar systems, all or by position, via a Handler, plus holding the selected
 * SolarSystemItem.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import com.mm.android.direct.cctv.devicemanager.SolarSystemItem;

public interface SolarSystemModel {
    void loadSolarSystems(Handler handler);
    void loadSolarSystemsByType(Handler handler, int position);
    void setSolarSystem(SolarSystemItem item);
    SolarSystemItem getSolarSystem();
}
