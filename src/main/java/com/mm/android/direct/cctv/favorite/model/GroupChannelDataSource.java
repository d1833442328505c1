/*
 * Data access for the channels of one favorite group: load by group id, read back the cached group
 * and id, re-read the channels, and remove channels by id.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.android.direct.cctv.favorite.item.ChannelItem;
import com.lorvirio.db.ChannelGroup;

import java.util.List;

public interface GroupChannelDataSource {
    ChannelGroup getGroup();
    List<ChannelItem> loadChannels(int groupId);
    void removeChannels(int[] ids);
    int getGroupId();
    void removeChannel(int id);
    List<ChannelItem> getChannels();
}
