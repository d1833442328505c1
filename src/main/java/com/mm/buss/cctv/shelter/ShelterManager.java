/*
 * Entry point for one channel's config stored under "BlindDetect". Each call starts a new task
 * that reads or writes that config and reports back through the caller's own callback. The shared
 * instance is created on first call.
 */
package com.mm.buss.cctv.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.lorvirio.db.Device;

public class ShelterManager {
    private static ShelterManager instance;

    public static ShelterManager getInstance() {
        if (instance == null) {
            instance = new ShelterManager();
        }
        return instance;
    }

    public void setShelter(Device device, int i, CFG_SHELTER_INFO info, ShelterSetTask.Callback callback) {
        new ShelterSetTask(device, i, info, callback).execute(new String[0]);
    }

    public void queryShelter(Device device, int i, ShelterQueryTask.Callback callback) {
        new ShelterQueryTask(device, i, callback).execute(new String[0]);
    }
}
