/*
 * Pairs one Device with a checked flag so a list row can track its own selection; the flag is
 * false until setChecked is called.
 */
package com.mm.android.direct.door.devicemanager;

import com.lorvirio.db.Device;

public class CheckableDevice {
    private Device device;
    private boolean checked;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
