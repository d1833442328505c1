/*
 * Declares the playback start call on top of the shared data lookups; it takes a controller, a
 * device, a channel and a time range.
 */
package com.mm.android.playmodule.mvp.presenter2;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.playback.controller.PlaybackController;
import com.lorvirio.db.Device;

public interface PlaybackView extends PlayDataSource{
    void startPlayback(PlaybackController presenter, Device device, int channelId, NET_TIME startTime, NET_TIME endTime);
}
