/*
 * Screen side of image playback: error reports by type and code, the current image and its record
 * time, the device and channel, record time ranges, playing state, and a reset when playback ends.
 */
package com.mm.android.direct.door.playback.playbackimage;

import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public interface PlaybackImageView {
    void onError(int type, int errorCode);

    void showTime(int index, NET_TIME time);

    void showDevice(Device device, int channel);

    void showImage(String file);

    void showRecordRanges(ArrayList<Pair<NET_TIME, NET_TIME>> times);

    void setPlaying(boolean playing);

    void reset();
}
