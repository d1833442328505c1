/*
 * Starts an asynchronous hard disk state query for a device and passes the result to one
 * registered listener, dropping the device id that the task reports. The shared instance is
 * created on first call, and each setListener call replaces the previous listener.
 */
package com.mm.buss.cctv.harddisk;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.lorvirio.db.Device;

public class HardDiskManager implements HardDiskStateTask.Callback {
    private static HardDiskManager instance = null;

    private Listener listener = null;

    public interface Listener {
        void onHardDiskState(int errorCode, SDK_HARDDISK_STATE state);
    }

    public static HardDiskManager getInstance() {
        if (instance == null) {
            instance = new HardDiskManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void queryHardDiskState(Device device) {
        new HardDiskStateTask(device, this).execute(new String[0]);
    }

    @Override
    public void onStateResult(int errorCode, int deviceId, SDK_HARDDISK_STATE state) {
        // With no listener set, the result is discarded.
        if (this.listener != null) {
            this.listener.onHardDiskState(errorCode, state);
        }
    }
}
