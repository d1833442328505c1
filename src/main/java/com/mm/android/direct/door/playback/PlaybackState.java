package com.mm.android.direct.door.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.Date;
import java.util.List;

/**
 * Holds playback position: selected day, offset (progress on the day bar), record file list and
 * the scale of the day bar. Scale starts at 1.0 and offset at 0; index starts at 1 and has no
 * accessor.
 */
public class PlaybackState {
    private Date date;
    private float offset = 0f;
    private List<NET_RECORDFILE_INFO> recordFiles;
    private int index = 1;
    private float speed = 1.0f;

    public PlaybackState() {
    }

    public float getProgress() {
        return this.offset;
    }

    public void setProgress(float offset) {
        this.offset = offset;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through the
     * getter.
     */
    public void setRecordFiles(List<NET_RECORDFILE_INFO> files) {
        this.recordFiles = files;
    }

    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return recordFiles;
    }

    public void setScale(float speed) {
        this.speed = speed;
    }

    public Date getStartDate() {
        return date;
    }

    public float getScale() {
        return speed;
    }

}
