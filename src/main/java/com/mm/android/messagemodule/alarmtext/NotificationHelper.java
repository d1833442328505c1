/*
 * Static notification helpers that share class-level state. They clear system notifications along
 * with a per-id count map, flag message types as shown in an in-memory map, and store each type's
 * last timestamp in shared preferences, then compare new timestamps against it. They also sort
 * alarm type strings into electric and displayable groups, and set or mask the low bits of a
 * message's query flag. The static maps are plain HashMaps with no locking.
 */
package com.mm.android.messagemodule.alarmtext;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.SharedPrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
    private static int counter = 0;
    private static Map<Integer, Integer> notificationCounts = new HashMap<>();
    private static Map<String, Integer> msgTypeFlags = new HashMap<>();
    private static volatile String lastMessageId = "";
    private static volatile long lastSyncTime = 0L;

    public NotificationHelper() {
    }

    public static void cancelNotifications(Context context) {
        if (context != null) {
            ((NotificationManager)context.getSystemService("notification")).cancelAll();
            // The count map is emptied at the same moment as the system notifications, so the
            // counts match an empty tray.
            notificationCounts.clear();
        }

    }

    public static void markTypeShown(UniMessageInfo.MsgType type) {
        if (type != null && msgTypeFlags != null) {
            // The key is the enum constant's name and the value is always 1; marking the same type
            // again just overwrites it.
            msgTypeFlags.put(type.name(), 1);
        }

    }

    public static void unmarkTypeShown(UniMessageInfo.MsgType type) {
        if (type != null && msgTypeFlags != null) {
            msgTypeFlags.remove(type.name());
        }

    }

    public static void storeMessageTime(String typeName, long timestamp, Context context) {
        // The type name itself is the preferences key, which is the same entry shouldShowMessage
        // reads back.
        SharedPrefsHelper.getInstance(context).putLong(typeName, timestamp);
    }

    public static boolean isElectricAlarm(String alarmType) {
        // alarmType must be non-null. equalsIgnoreCase(null) returns false, so a null reaches
        // alarmType.replace and throws NullPointerException. Dots are removed only for the
        // pm25Abnormal check, so "pm2.5Abnormal" matches it.
        return UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.electricity.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(alarmType.replace(".", "")) || UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(alarmType);
    }

    public static boolean isDisplayableAlarm(String alarmType) {
        // Six door, temperature and humidity types are not displayable. A null type matches none
        // of them and passes this step.
        boolean passableResult = !UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(alarmType) && !UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(alarmType);
        boolean preventResult = UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmType) || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmType);
        // The fault, battery and electric-abnormal types override everything else: "faultAlarm"
        // gives false, while an unlisted type such as "xyz" gives true.
        return preventResult ? false : passableResult;
    }

    public static boolean shouldShowMessage(String typeName, long timestamp, Context context) {
        long storedTimestamp = SharedPrefsHelper.getInstance(context).getLong(typeName);
        // The comparison is reversed for NiceDay. With a stored time of 100 and a new time of 150,
        // other types give true but NiceDay gives false. Equal times give false either way.
        return TextUtils.equals(typeName, UniMessageInfo.MsgType.NiceDay.name()) ? storedTimestamp > timestamp : timestamp > storedTimestamp;
    }

    public static void setFlagBitOne(UniAlarmMessageInfo info) {
        if (info != null) {
            int currentFlag = info.getQueryFlag();
            // OR sets bit value 1 and keeps every other bit, e.g. 2 becomes 3.
            info.setQueryFlag(currentFlag | 1);
        }
    }

    public static void retainFlagBitOne(UniAlarmMessageInfo info) {
        if (info != null) {
            int currentFlag = info.getQueryFlag();
            // AND keeps only bit value 1 and clears the rest, e.g. 3 becomes 1 and 2 becomes 0.
            info.setQueryFlag(currentFlag & 1);
        }
    }

    public static void setFlagBitTwo(UniAlarmMessageInfo info) {
        if (info != null) {
            int currentFlag = info.getQueryFlag();
            // OR sets bit value 2 and keeps the others, e.g. 1 becomes 3.
            info.setQueryFlag(currentFlag | 2);
        }
    }

    public static void retainFlagBitTwo(UniAlarmMessageInfo info) {
        if (info != null) {
            int currentFlag = info.getQueryFlag();
            // AND keeps only bit value 2, e.g. 3 becomes 2 and 5 becomes 0.
            info.setQueryFlag(currentFlag & 2);
        }
    }
}
