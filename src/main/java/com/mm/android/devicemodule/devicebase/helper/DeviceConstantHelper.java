/*
 * Holds one nested enum of eleven named constants, with no fields or behaviour of its own.
 */
package com.mm.android.devicemodule.devicebase.helper;

public class DeviceConstantHelper {

    public enum DeviceType {
        all,
        local_common,
        cloud_common,
        local_alarmbox,
        local_wired_alarm,
        all_alarm,
        local_door,
        cloud_door,
        cloud,
        all_door,
        all_common;

    }

}
