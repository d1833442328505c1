package com.mm.android.router.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * T is bound to UniDeviceInfo or one of its subclasses.
 */
public interface DeviceProvider<T extends UniDeviceInfo> extends Initializer {
    String getDeviceName(String deviceId);

    /**
     * The key of the device's encrypted pictures (its cloud free password).
     */
    String getDeviceKey(String deviceId);

    T getDeviceInfoBySnCode(String snCode) throws BusinessException;

    /**
     * Sounds the device's siren through the cloud; non-null when the cloud took it.
     */
    Object sendAlarmRequest(String deviceId, String clientLocalTime, int timeout) throws BusinessException;

    boolean isDoorDevice(String deviceId);

    boolean isDeleteRestricted(String deviceId);

    boolean isRemoteConfigHidden();

    UniChannelInfo getChannelInfo(String deviceId, String channelId) throws BusinessException;

    List<UniDeviceInfo> getAllDevices(boolean includeShared, boolean includeOffline);

    /**
     * Drops what the app keeps for a removed local device (its channels).
     */
    void deleteDevice(int deviceId, int type);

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

    boolean isSharedDevice(String deviceId);
}
