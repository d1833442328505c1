package com.mm.android.devicemodule.devicemanager_base.entity;

import java.io.Serializable;

/**
 * A time of day (hour, minute, second) as the device's time sections give it.
 */
public class TimeOfDay implements Serializable {
    public int hour;
    public int minute;
    public int second;

    public TimeOfDay(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Seconds since midnight, e.g. 12:00:00 is 43200.
     */
    public int toSeconds() {
        return hour * 3600 + minute * 60 + second;
    }
}
