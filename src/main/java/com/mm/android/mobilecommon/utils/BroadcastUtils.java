package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mm.android.mobilecommon.eventbus.event.CalendarEvent;
import com.mm.android.mobilecommon.eventbus.event.SecondaryEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintCancelEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 广播工具类
 */
public class BroadcastUtils {
    /** The business code of a failed authentication (expired or refused token). */
    public static final int AUTH_ERROR_CODE = 3;

    /**
     * 发送登出广播
     * 
     * @param context
     * @param errorCodeInt <br/>
     */
    public static void logout(Context context, int errorCodeInt) {
        // The business handlers pass every result code here; only an authentication failure (the
        // cloud's 401, business code 3) ends the session. Then the local logout broadcast is sent
        // first and a SecondaryEvent with null is posted on the default EventBus.
        if (errorCodeInt != AUTH_ERROR_CODE) {
            return;
        }
        sendLogoutBroadcast(context, errorCodeInt, null);
        SecondaryEvent event = new SecondaryEvent(null);
        EventBus.getDefault().post(event);
        // The main screen reports the expired login and goes back to the login page (message "0").
        EventBus.getDefault().post(new FingerprintCancelEvent("0"));
    }

    /**
     * 发送登出广播
     * 
     * @param context
     * @param errorCodeInt
     * @param errorCodeString
     */
    private static void sendLogoutBroadcast(Context context, int errorCodeInt, String errorCodeString) {
        // A local broadcast is delivered only to receivers registered in this app's process.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("logout_by_auth_error");
        try {
            // The string extra is added only when the int code is -1 and a string is given; from
            // logout the string is always null, so only ERROR_CODE_INT is sent.
            if (errorCodeInt == -1 && errorCodeString != null) {
                intent.putExtra("ERROR_CODE_STRING", errorCodeString);
                intent.putExtra("ERROR_CODE_INT", -1);
            } else {
                intent.putExtra("ERROR_CODE_INT", errorCodeInt);
            }
        } catch (NumberFormatException e) {
        }

        bm.sendBroadcast(intent);
    }

    /**
     * 发送时间改变事件
     * @param calendar
     */
    public static void postTimeChangedEvent(Calendar calendar){
        // Subscribers receive the same Calendar instance passed in.
        EventBus.getDefault().post(new CalendarEvent(calendar));
    }
}
