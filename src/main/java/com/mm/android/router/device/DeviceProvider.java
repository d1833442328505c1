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
     * Looks the device up; the handler gets what=1 with the UniDeviceInfo, or what=2 with the
     * error code in arg1.
     */
    void queryDeviceInfo(String deviceId, boolean flag, Handler handler);

    /**
     * Declares BusinessException, so a refresh failure can surface either as that exception or as
     * a false return.
     */
    boolean refreshDevices() throws BusinessException;

    /**
     * Whether the device's alarm sound can be switched from the app (alarm hubs with that ability).
     */
    boolean isAlarmAudioSupported(UniDeviceInfo device);

    /**
     * True when the app runs without the cloud (local devices only).
     */
    boolean isLocalMode();

    int getDeviceType2(String deviceId);

    /**
     * Switches the device's alarm sound through the cloud; the handler gets what=1 with true, or
     * what=2 with the error code in arg1.
     */
    void setAlarmAudio(String deviceId, boolean enable, Handler handler);

    boolean isSharedDevice(String deviceId);
}
