/*
 * Abstraction over where devices, and the channels of a device keyed by serial number, are read
 * from.
 */
package com.mm.android.direct.cloud.storage.data;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;

import java.util.List;

public interface DataSource {

    List<DeviceEntity> getAllDevices();

    List<ChannelEntity> getChannelsBySn(String sn);
}
