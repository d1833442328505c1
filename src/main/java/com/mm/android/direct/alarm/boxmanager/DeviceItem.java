/*
 * Holds a Device together with a selected flag, with plain getters and setters and no other logic.
 */
package com.mm.android.direct.alarm.boxmanager;

import com.lorvirio.db.Device;

public class DeviceItem {
    private Device device;

    private boolean selected ;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
