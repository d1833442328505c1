package com.mm.android.direct.cctv.devicemanager;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;

/**
 * One device found by the online search (DeviceOnlineActivity): its display name, serial number
 * (for the P2P route) and IP address (for the IP route; empty when the reply had no usable one).
 * The same record as the add-device search's.
 */
public class DeviceInfo extends DeviceSearchInfo {
}
