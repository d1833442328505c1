/*
 * Sends a raw push payload through subclass hooks. handleMessage parses the payload into the
 * shared message field, and handleCallAction then reads that field to update the application's
 * per-device call state. Unless that step consumes the message, stored events are trimmed, text is
 * built and a notification is shown.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.utils.AppUtils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageProcessor {

    protected List<PushListener> listeners = new ArrayList<PushListener>();

    protected PushMessage message = new PushMessage();

    // returns true when the message is a call action that needs no notification
    private boolean handleCallAction(Context context) {
        boolean result = true;
        LogHelper.i("nxw_type", message.type, null);
        // A missed call marks the uid's device state false and its cloud state true, but result
        // still falls to false below, so a notification follows.
        if (message.type.equals("CallNoAnswered")) {
            MyApplication.getInstance().getDeviceStateMap().put(message.uid, false);

            MyApplication.getInstance().getCloudStateMap().put(message.uid, true);


        }
        // Only IgnoreInvite keeps result true. It clears the cloud state and posts a hang-up event
        // that carries the uid as deviceId, so no notification is shown.
        if (message.type.equals("IgnoreInvite")) {

            MyApplication.getInstance().getCloudStateMap().put(message.uid, false);

            Bundle bundle = new Bundle();
            bundle.putString("deviceId", message.uid);
            AppUtils.postEvent(ActionEvent.callingHungupReceived, bundle);
        } else {
            result = false;
        }
        return result;
    }

    protected abstract PushMessage parseMessage(String message);

    protected abstract void trimEvents(Context context);

    protected abstract void showNotification(Context context, String msg);

    public void addListener(PushListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    protected abstract String buildMessage(Context context);

    /**
     * A message that is not valid is dropped before any step runs.
     */
    public void handleMessage(Context context, String message) {
        // The parsed result replaces the field before handleCallAction reads it, so parsing must
        // come first.
        this.message = parseMessage(message);
        if (this.message.valid) {
            if (!handleCallAction(context)) {
                // The three hooks always run in this order: trim, build, show.
                trimEvents(context);
                String msg = buildMessage(context);
                showNotification(context, msg);
            }
        }
    }

}
