/*
 * Mutable holder for one playback session: the record list, a start and end time, a progress
 * value, a step and a playback speed. New sessions start at progress 0, step 1 and speed 1.0, and
 * no setter checks its input.
 */
package com.mm.android.playmodule.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

public class PlaybackSession {
    private List<NET_RECORDFILE_INFO> records;
    private Date startTime;
    private Date endTime;
    private float progress;
    private int step = 1;
    private float speed = 1.0f;

    {
        // The instance initializer runs before any constructor body, so every new session starts
        // at zero progress.
        progress = 0.0f;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setRecords(List<NET_RECORDFILE_INFO> records) {
        this.records = records;
    }

    public List<NET_RECORDFILE_INFO> getRecords() {
        return records;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public float getSpeed(){
        return speed;
    }
}
