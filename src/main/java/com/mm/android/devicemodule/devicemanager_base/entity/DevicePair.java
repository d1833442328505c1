/*
 * Holds a start and an end TimeOfDay, stored as first and second.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class DevicePair {
    public  TimeOfDay first;
    public  TimeOfDay second;
    public DevicePair(TimeOfDay start, TimeOfDay end) {
        this.first = start;
        this.second = end;
    }

}
