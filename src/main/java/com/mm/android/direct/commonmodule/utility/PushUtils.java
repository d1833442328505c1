package com.mm.android.direct.commonmodule.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mm.android.direct.cctv.push.DevicePushActivity;

/**
 * Push subscription helpers of the preview pages.
 */
public class PushUtils {

    private PushUtils() {
    }

    /**
     * Asks the user to subscribe the devices to alarm pushes again, after an update that dropped
     * the old subscriptions: opens the device push screen, where each device is switched on.
     */
    public static void rePush(Context context) {
        Intent intent = new Intent(context, DevicePushActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
