/*
 * Contract for looking up the channel list of a device by integer id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.lorvirio.db.ChannelInfo;

import java.util.List;

public interface ChannelQuery {
    List<ChannelInfo> getChannels(int id);
}
