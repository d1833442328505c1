package com.mm.android.messagemodule.alarmtext;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

/**
 * Texts and types of alarm messages as the message screens show them.
 */
public class AlarmMessageUtils {

    /**
     * Alarm hub peripherals are reported either by model (WD1, WM1, ...) or by kind (magnetomer,
     * mobilesensor, ...); the message list keeps the kind. A model is turned into its kind, any
     * other value is returned as it is ("" for null).
     */
    public static String getRelatedDeviceType(String apType) {
        if (TextUtils.isEmpty(apType)) {
            return "";
        }
        if (apType.equals(UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr())) {
            return UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr();
        } else if (apType.equals(UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr())
                || apType.equals(UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr())) {
            return UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr();
        } else if (apType.equals(UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr())) {
            return UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr();
        } else if (apType.equals(UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr())) {
            return UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr();
        } else if (apType.equals(UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr())) {
            return UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr();
        } else if (apType.equals(UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr())) {
            return UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr();
        } else if (apType.equals(UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr())) {
            return UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr();
        } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(apType)) {
            return UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr();
        }
        return apType;
    }

    /**
     * The line that describes an alarm message: its description from the server, else its
     * remark, else the alarm type itself.
     */
    public static String getMessageDescription(Context context, UniAlarmMessageInfo info) {
        if (info == null) {
            return "";
        }
        if (!TextUtils.isEmpty(info.getDescription())) {
            return info.getDescription();
        }
        if (!TextUtils.isEmpty(info.getRemark())) {
            return info.getRemark();
        }
        return info.getAlarmMessageType() == null ? "" : info.getAlarmMessageType();
    }
}
