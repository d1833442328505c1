package com.mm.android.direct.cloud.util;

import com.cloud.db.entity.ChannelEntity;
import com.mm.android.mobilecommon.entity.UniChannelInfo;

/**
 * Converts a cloud channel of the local database into the UniChannelInfo the modules use.
 */
public class ChannelInfoConverter {

    /**
     * Cloud state of the channel table (DeviceCloudStateListTask: 1 not open, 2 in use,
     * 3 expired, 4 bought but not used) as the modules' CloudStorageState.
     */
    public static UniChannelInfo.CloudStorageState toCloudStorageState(int cloudState) {
        switch (cloudState) {
            case 2:
                return UniChannelInfo.CloudStorageState.Useing;
            case 3:
                return UniChannelInfo.CloudStorageState.Stop;
            case 4:
                return UniChannelInfo.CloudStorageState.NoneOpen;
            case 1:
            default:
                return UniChannelInfo.CloudStorageState.NoneOpen;
        }
    }

    /** null for null; the channel's uuid is serial and number joined by "_". */
    public static UniChannelInfo toUniChannelInfo(ChannelEntity channel) {
        if (channel == null) {
            return null;
        }
        UniChannelInfo info = new UniChannelInfo();
        info.setUuid(channel.getDeviceSN() + "_" + channel.getNum());
        info.setDeviceSnCode(channel.getDeviceSN());
        info.setDeviceUuid(channel.getDeviceSN());
        info.setIndex(channel.getNum());
        info.setName(channel.getName());
        info.setAbility(channel.getAbility());
        info.setBackgroudImgURL(channel.getChanCoverPath());
        info.setState(channel.getOnlineStatus() == 1 ? "online" : "offline");
        info.setCloudStorageState(toCloudStorageState(channel.getCloudState()));
        return info;
    }
}
