/*
 * Declares device queries: four list getters filtered by the includeShared and includeOffline
 * flags, a serial-number lookup that may throw BusinessException, and two boolean checks on a
 * device or serial number.
 */
package com.mm.android.router.device;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * T types only getDeviceInfoBySnCode; the list getters always return UniDeviceInfo.
 */
public interface DeviceCacheProvider<T> extends Initializer {
    List<UniDeviceInfo> getAllDevices(boolean includeShared, boolean includeOffline);

    List<UniDeviceInfo> getBoxDevices(boolean includeShared, boolean includeOffline);

    List<UniDeviceInfo> getCCTVDevices(boolean includeShared, boolean includeOffline);

    List<UniDeviceInfo> getDBDevices(boolean includeShared, boolean includeOffline);

    T getDeviceInfoBySnCode(String snCode) throws BusinessException;

    boolean isCanLinkAp(UniDeviceInfo device);

    boolean isChildExist(String snCode);
}
