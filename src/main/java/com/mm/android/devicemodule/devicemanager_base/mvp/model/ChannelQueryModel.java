/*
 * Resolves a device id to its channel list, reading cloud channels from the per-user ChannelDao or
 * local ones from ChannelManager depending on the id range.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class ChannelQueryModel implements ChannelQuery {
    /**
     * The application context is taken once, when the model is created, and reused for every DAO
     * lookup.
     */
    Context context = ProviderLocator.getAppProvider().getAppContext();

    @Override
    public List<ChannelInfo> getChannels(int deviceId) {
        // The list starts empty, so an unknown cloud device, or one without channels, yields an
        // empty list.
        List<ChannelInfo> channelList = new ArrayList<>();
        // ids from 1000000 upwards refer to cloud devices, offset by 1000000
        if (deviceId >= 1000000) {
            // For example, id 1000042 looks up cloud device 42 and then fetches channels by that
            // device's serial.
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            if (deviceEntity != null) {
                List<ChannelEntity> channelEntityList = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
                if (channelEntityList != null && channelEntityList.size() > 0)
                    for (ChannelEntity entity : channelEntityList) {
                        channelList.add(entity.toChannel());
                    }
            }
        } else {
            // Ids below the offset replace the list with whatever ChannelManager returns for that
            // id.
            channelList = ChannelManager.getInstance().getNormalChannels(deviceId);
        }
        return channelList;
    }
}
