/*
 * Holder for one queued playback request with the start methods' arguments; playNext sends channel
 * ids of 1000000 or more to startChannelPlayback and the rest to startDevicePlayback.
 */
package com.mm.android.direct.door.playback;

import com.company.NetSDK.NET_TIME;

public class PlaybackRequest {
    public int window;
    public int channelId;
    public NET_TIME startTime;
    public NET_TIME endTime;
    public int streamType;
    public boolean autoStart;

    public PlaybackRequest(int window, int channelId, NET_TIME startTime, NET_TIME endTime, int streamType, boolean autoStart) {
        this.window = window;
        this.channelId = channelId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.streamType = streamType;
        this.autoStart = autoStart;
    }
}
