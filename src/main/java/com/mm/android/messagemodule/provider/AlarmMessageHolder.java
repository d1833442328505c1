package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * One entry of AlarmMessageFactory: the alarm message kept under its id.
 */
public class AlarmMessageHolder {
    public UniAlarmMessageInfo message;
}
