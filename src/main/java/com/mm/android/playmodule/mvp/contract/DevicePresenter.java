package com.mm.android.playmodule.mvp.contract;

/**
 * The screen side of a device's live view as the stream and PTZ dispatchers see it;
 * DeviceContracts.DevicePresenter extends it.
 */
public interface DevicePresenter extends WindowPresenter {
}
