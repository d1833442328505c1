/*
 * Posts main-page navigation requests as goMainPageAction ActionEvents on the default EventBus,
 * with the FunctionMode stored under "seria_param", which BaseCCTVMainActivity.onMessageEvent
 * reads back to choose the page.
 */
package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.model.ActionEvent;

import org.greenrobot.eventbus.EventBus;

public class MainNativationHelper {

    public static void sendMode(FunctionMode mode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", mode);
        ActionEvent toolbarChangeActionEvent = new ActionEvent(ActionEvent.goMainPageAction, bundle);
        EventBus.getDefault().post(toolbarChangeActionEvent);
    }

    /**
     * Writes the mode into the caller's own bundle so its other extras travel with the event; a
     * null bundle is replaced by an empty one.
     */
    public static void sendModeWithBundle(FunctionMode mode, Bundle bundle) {
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putSerializable("seria_param", mode);
        ActionEvent toolbarChangeActionEvent = new ActionEvent(ActionEvent.goMainPageAction, bundle);
        EventBus.getDefault().post(toolbarChangeActionEvent);
    }

    public enum FunctionMode {
        preivew, playback, cloud, devicemanager, message, door, alarmbox, localfile,
        favorite, settings, user, cloud_playback, message_playback, file_play
    }
}
