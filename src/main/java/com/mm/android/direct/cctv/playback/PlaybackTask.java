package com.mm.android.direct.cctv.playback;

import com.company.NetSDK.NET_TIME;

/**
 * One queued playback: PlaybackControl starts the queued tasks one after another, each once the
 * record query of the previous one has finished. A channel id at or above 1000000 is a cloud
 * channel.
 */
public class PlaybackTask {
    public int windowIndex;
    public int channelId;
    public NET_TIME startTime;
    public NET_TIME endTime;
    public int streamType;
    public boolean oneHour;

    public PlaybackTask(int windowIndex, int channelId, NET_TIME startTime, NET_TIME endTime, int streamType, boolean oneHour) {
        this.windowIndex = windowIndex;
        this.channelId = channelId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.streamType = streamType;
        this.oneHour = oneHour;
    }
}
