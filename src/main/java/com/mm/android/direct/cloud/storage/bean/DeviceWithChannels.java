/*
 * Groups a DeviceEntity with the ChannelEntity list looked up for it. The fields are public as
 * well as reachable through accessors, and the channel list may be null; DeviceBeanPresenter
 * leaves out such entries.
 */
package com.mm.android.direct.cloud.storage.bean;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;

import java.util.List;

public class DeviceWithChannels {

    public DeviceEntity device;
    public List<ChannelEntity> channels;

    public DeviceEntity getDevice() {
        return device;
    }

    public void setDevice(DeviceEntity device) {
        this.device = device;
    }

    public void setChannels(List<ChannelEntity> channels) {
        this.channels = channels;
    }

    public List<ChannelEntity> getChannels() {
        return channels;
    }
}
