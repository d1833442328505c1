/*
 * Declares the data lookups shared by the play, live-play and playback views: split and display
 * modes, channel and device entities by id or serial, channel play info, the preset channel group,
 * memory previews and the snapshot mode.
 */
package com.mm.android.playmodule.mvp.presenter2;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.DoorDevice;
import com.lorvirio.db.PreChannelSetting;

import java.util.List;

public interface PlayDataSource {
    int getSplitMode();
    int getDisplayMode();
    ChannelEntity getChannelById(int id);
    ChannelEntity getChannelBySnAndNum(String sn,int chnNum);
    List<ChannelEntity> getChannelListBySn(String sn);
    DeviceEntity getDeviceById2(int deviceId);
    PreChannelSetting getDeviceGroup();
    DeviceEntity getDeviceBySn(String sn);
    DoorDevice getDoorDevice(int id);
    List<MemoryPreviewEntity> getMemoryPreviewList2();
    ChannelInfo getPlayInfo(int sn, int chn);
    ChannelInfo getPlayInfoById(int id);
    /**
     * Looked up by device id here, but by channel id in getRemoteDevice.
     */
    Device getLocalDevice(int deviceId);
    Device getRemoteDevice(int channelId);
    /** Local setting "captureMode": 0 one snapshot, 1 a burst of three, 2 a burst of five. */
    int getContinuousSnapshotType();
}
