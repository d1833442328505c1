package com.mm.android.devicemodule.devicebase.helper;

import com.cloud.nosaas.oem.OEMMoudle;

/**
 * State of the device list shared by the screens that list devices: whether the cloud device
 * list is being fetched (set by MyApplication from the device-list query events) and whether
 * cloud devices are listed beside the local ones.
 */
public class DeviceListHelper {
    private static final DeviceListHelper INSTANCE = new DeviceListHelper();

    private volatile boolean deviceListRefreshing = false;
    private volatile boolean deviceListRequested = false;

    private DeviceListHelper() {
    }

    public static DeviceListHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A refresh that starts marks the list as requested; the mark stays after the refresh ends.
     */
    public void setDeviceListRefreshing(boolean refreshing) {
        deviceListRefreshing = refreshing;
        if (refreshing) {
            deviceListRequested = true;
        }
    }

    public boolean isDeviceListRefreshing() {
        return deviceListRefreshing;
    }

    /**
     * True once the cloud device list has been asked for at least once in this run.
     */
    public boolean isDeviceListRequested() {
        return deviceListRequested;
    }

    /**
     * An OEM build without a cloud account lists local devices only.
     */
    public boolean isLocalOnly() {
        return !OEMMoudle.instance().isNeedCloudAccount();
    }

    public boolean isCloudDeviceDisabled() {
        return isLocalOnly();
    }

    /**
     * With synchronisation on, cloud devices are kept in the local table (marked fromCloudLocal),
     * so the cloud table is not listed a second time.
     */
    public boolean isDeviceSyncOn() {
        return OEMMoudle.instance().isNeedSynchronize();
    }
}
