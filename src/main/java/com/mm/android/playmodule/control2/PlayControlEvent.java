/*
 * Carries an action string and an optional Bundle, posted on the default greenrobot EventBus.
 * Subscribers for this type tell requests apart by comparing the action with the constants
 * declared here.
 */
package com.mm.android.playmodule.control2;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayControlEvent extends BaseEvent {

    /**
     * These fields are static but not final, so any code can reassign them; sender and receiver
     * match only while both read the same value.
     */
    public static String ACTION_CONTROL_OPERATE = "control_operate_action";
    public static String ACTION_CONTROL_STREAM = "control_stream_action";
    public static String ACTION_CONTROL_SPLIT = "control_split_action";
    public static String ACTION_CONTROL_FAV = "control_fav_action";
    public static String ACTION_FAV_ADD = "fav_add_action";
    public static String ACTION_FAV_ITEM_CLICK = "fav_item_click_action";

    public static String ACTION_REFRESH_TOP_CONTROL = "refresh_top_control_action";
    public static String ACTION_OPEN_TALK_LIST = "open_talk_list_action";
    public static String ACTION_PTZ_OPEN = "ptz_open_action";
    public static String ACTION_ADD_PREVIEW_CHILD_CONTROL = "add_preview_child_control_action";
    public static String ACTION_ADD_PTZ_CONTROL_VIEW = "add_ptz_control_view_action";
    public static String ACTION_ADD_COLOR_CONTROL_VIEW = "add_color_control_view_action";
    public static String ACTION_REMOVE_CONTROL_VIEW = "remove_control_view_action";
    public static String ACTION_RESTORE_DEFAULT_VIEW = "restore_default_view_action";

    public static String ACTION_CONFIG_OPEN = "config_open_action";
    public static String ACTION_RAINBRUSH_OPEN = "rainbrush_open_action";
    public static String ACTION_PIR_OPEN = "pir_open_action";

    public static String ACTION_PB_CLOSE = "pb_close_close_action";

    /**
     * PlayParentFragment passes this string to PlayHelper.stopPlayerByTag when its device list
     * button is clicked.
     */
    public static String ACTION_PB_OPEN_DEVICE_LIST = "pb_open_device_list_action";
    public static String ACTION_SHOW_CLOUD_PWD_DIALOG = "show_cloud_pwd_dialog_action";
    public static String ACTION_CLOUD_PWD_CONFIRM = "cloud_pwd_confim_action";

    public static String ACTION_DOOR_DEV_LIST_STATE = "door_dev_list_state_action";
    public static String ACTION_LAND_SMOOTH = "control_land_smooth_action";

    public static String ACTION_LAND_PICFLIP = "control_land_picflip_action";
    public static String ACTION_LAND_IMGADJUST = "control_land_imgadjust_action";
    public static String ACTION_LAND_NETADAPT = "control_land_netadapt_action";

    /**
     * Null until setBundle is called; holds any extra parameters that go with the action.
     */
    Bundle bundle;

    /**
     * The action is handed straight to BaseEvent, and this class keeps only the bundle.
     */
    public PlayControlEvent(String action) {
        super(action);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Posts through EventBus.getDefault(), so only subscribers registered on that default bus
     * receive the event.
     */
    public void postEvent() {
        EventBus.getDefault().post(this);
    }
}
