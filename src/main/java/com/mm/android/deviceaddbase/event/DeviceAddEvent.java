/*
 * Event carrying one action string, posted on the default EventBus by the add-flow screens to
 * switch the add mode, retry a soft-AP step or go back from a step. The action constants are
 * public and not final, and the string given to the constructor is handed to BaseEvent.
 */
package com.mm.android.deviceaddbase.event;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class DeviceAddEvent extends BaseEvent {
    public static String ACTION_CHANGE_TO_RESTART = "change_to_restart_action";
    public static String ACTION_CHANGE_TO_WIRELESS = "change_to_wireless_action";
    public static String ACTION_CHANGE_TO_WIRED = "change_to_wired_action";
    public static String ACTION_CHANGE_TO_AP = "change_to_ap_action";
    public static String ACTION_SOFTAP_STEP2_ERROR_TRY_AGAIN = "softap_step2_error_try_again";
    public static String ACTION_DEVICE_ADD_MODE = "device_add_mode_action";
    public static String ACTION_SMARTCONFIG_STEP2_BACK = "smartconfig_step2_back";
    public static String ACTION_DEVICE_DETAIL_BACK = "device_detail_back";


    public DeviceAddEvent(String action) {
        super(action);
    }

    public void postEvent() {
        // Posts on the process-wide default EventBus, so every subscriber registered there for
        // this event type receives it.
        EventBus.getDefault().post(this);
    }
}
