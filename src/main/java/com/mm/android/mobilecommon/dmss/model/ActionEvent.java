/*
 * An event carrying a string tag and an optional Bundle payload; the static strings are the tag
 * values that the two constructors receive.
 */
package com.mm.android.mobilecommon.dmss.model;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

public class ActionEvent extends BaseEvent {
    /**
     * These are public and not final, so any code can reassign them; each sender and listener sees
     * the current value.
     */
    public static String goMainPageAction="go_main_page_action";                //回到首页
    public static String listRefreshAction="list_refresh_action";                //刷新首页列表
    public static String upgradeComplete="upgradeComplete";

    public static String deviceDeleted="device_deleted";
    public static String devicePwdModify="device_pwd_modify";
    public static String deviceNameModify="device_name_modify";
    public static String devicePreviewStreamModify="device_preview_stream_modify";

    public static String otherPlayPageStart="other_play_page_start";
    public static String otherAlarboxPageStart="other_alarbox_page_start";

    public static String sirenLightMsgReceived="siren_light_msg_received";
    public static String callingHungupReceived="calling_hungup_received";

    /**
     * Stays null when the one-argument constructor is used, so listeners must null-check
     * getBundle().
     */
    Bundle bundle;
    public ActionEvent(String tag) {
        super(tag);
    }
    /**
     * Stores the bundle reference as passed, without copying it.
     */
    public ActionEvent(String tag,Bundle bundle){
        super(tag);
        this.bundle=bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
