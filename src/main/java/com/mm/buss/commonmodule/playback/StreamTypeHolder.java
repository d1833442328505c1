/*
 * Mutable wrapper for a stream type, letting queryRecordFilesByStream pass a switched stream type
 * back to its caller.
 */
package com.mm.buss.commonmodule.playback;

/**
 * 将streamtype封装的类
 */
public class StreamTypeHolder {

    private int playbackStreamType;

    public StreamTypeHolder(int playbackStreamType) {
        this.playbackStreamType = playbackStreamType;
    }
    public int getPlaybackStreamType() {
        return playbackStreamType;
    }
    public void setPlaybackStreamType(int playbackStreamType) {
        this.playbackStreamType = playbackStreamType;
    }
}
