package com.mm.android.router.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * T is bound to UniDeviceInfo or one of its subclasses.
 */
public interface DeviceProvider<T extends UniDeviceInfo> extends Initializer {
    String getDeviceName(String deviceId);

    /**
     * Loads asynchronously; the result is delivered through the given Handler.
     */
    void loadDevice(String deviceId, boolean flag, Handler handler);

    /**
     * Declares BusinessException, so a refresh failure can surface either as that exception or as
     * a false return.
     */
    boolean refreshDevices() throws BusinessException;

    boolean isDeviceValid(UniDeviceInfo device);

    int getDeviceType2(String deviceId);

    /**
     * Reports back through the Handler, like loadDevice.
     */
    void updateDevice(String deviceId, boolean flag, Handler handler);

    boolean isDeviceBound(String deviceId);

    boolean isDeviceShared(String deviceId);
}
