package com.mm.android.playmodule.mvp.contract;

/**
 * The screen side of a device's live view as the stream and PTZ dispatchers see it;
 * DeviceContracts.DevicePresenter extends it.
 */
public interface DevicePresenter extends WindowPresenter {
    /** Opens the stream settings of the device's channel (streamType: main or sub). */
    void connectDevice(com.lorvirio.db.Device device, int channelId, int streamType);

    /** Shows another stream index on a window that records, without switching its stream. */
    void setDisplayIndex(int windowIndex, int displayIndex);
}
