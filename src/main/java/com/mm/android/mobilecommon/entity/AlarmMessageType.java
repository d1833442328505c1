/*
 * The alarm and push message categories, each with a push code that convertFromPushCode
 * translates. The codes are arbitrary and sparse (0 to 8, 17, 37, 38, 41, 70, 71, 90 to 93, 96 to
 * 101, 120, 123 to 126), and any other code maps to UnKnow. Declaration order does not follow code
 * order, so the ordinal never stands in for the code. For example, HEADER_DETECT has ordinal 9 but
 * code 120, and SMOKE is declared last but has code 98. Ordinals match codes only for PIR through
 * DOOR (0 to 8).
 */
package com.mm.android.mobilecommon.entity;

public enum AlarmMessageType {

    /**
     * 人体检测
     */
    PIR,

    /**
     * 开关量输入
     */
    DI,

    /**
     * 未知类型
     */
    UnKnow,

    /**
     * 低覆盖度
     */
    LV,

    /**
     * 无线人体检测
     */
    ZBPIR,

    /**
     * 动检
     */
    MV,

    /**
     *解除人体检测类型
     */
    UnMV,

    /**
     *解除无线人体检测类型
     */
    UnZBPIR,

    /**
     * 门禁消息
     */
    DOOR,
    /**
     * 人头检测
     */
    HEADER_DETECT,

    // 报警主机消息类型
    /**
     * 门磁
     */
    ALARM_MAGNETOMER,
    /**
     * 报警主机设防
     */
    ALARM_DEFENCE,
    /**
     * 报警主机电量不足
     */
    ALARM_LOW_POWER,
    /**
     * 报警主机防拆
     */
    ALARM_TAMPER,
    /**
     * 窗帘
     */
    ALARM_CURTAIN_SENSOR,
    /**
     * 动态检测
     */
    ALARM_MOBILE_SENSOR,
    /**
     * 重置云套餐
     */
    PUSH_CLOUD_PACKAGE,
    /**
     * 动态录像计划
     **/
    PUSH_RECORD_PLAN,
    /**
     * 动检云存储
     **/
    PUSH_MOTION_PLAN,


    /**
     * 设备分享
     **/
    DEVICE_SHARE,
    /**
     * 设备授权
     **/
    DEVICE_AUTHOR,
    /**
     * 好友推送
     **/
    FRIEND_RESULT_ADD,

    /**
     * 恶意开锁
     */
    OPEN_DOOR_MALICIOUSLY,

    /**
     * 开锁成功
     */
    OPEN_DOOR,
    /**
     * 新访客
     */
    NEW_VISITOR,
    /**
     * 紧急按钮
     */
    EMERGENCY_BUTTON,
    /**
     * 水浸
     */
    FLOODING,

    /**
     * 设备故障
     */
    EQUIPMENT_FAULT,

    /**
     * 防区检测
     */
    ALARM_CHECK,

    /**
     * 烟感
     */
    SMOKE;


    /**
     * Maps each of the thirty constants to exactly one code, so the translation can be reversed,
     * but only through this switch.
     */
    public static AlarmMessageType convertFromPushCode(int code) {
        // This default covers every code without a case, for example 9, 94 or a negative value.
        AlarmMessageType alarmType = AlarmMessageType.UnKnow;
        switch (code) {
            case 0:
                alarmType = AlarmMessageType.PIR;
                break;
            case 1:
                alarmType = AlarmMessageType.DI;
                break;
            case 2:
                // Code 2 is mapped to UnKnow explicitly, so it cannot be told apart from an
                // unlisted code by the result alone.
                alarmType = AlarmMessageType.UnKnow;
                break;
            case 3:
                alarmType = AlarmMessageType.LV;
                break;
            case 4:
                alarmType = AlarmMessageType.ZBPIR;
                break;
            case 5:
                alarmType = AlarmMessageType.MV;
                break;
            case 6:
                alarmType = AlarmMessageType.UnMV;
                break;
            case 7:
                alarmType = AlarmMessageType.UnZBPIR;
                break;
            case 8:
                alarmType = AlarmMessageType.DOOR;
                break;
            // The cases are not in numeric order; when adding one, check the whole switch for an
            // existing entry, because a duplicate case label will not compile.
            case 120:
                alarmType = AlarmMessageType.HEADER_DETECT;
                break;
            case 90:
                alarmType = AlarmMessageType.ALARM_MAGNETOMER;
                break;
            case 91:
                alarmType = AlarmMessageType.ALARM_DEFENCE;
                break;
            case 92:
                alarmType = AlarmMessageType.ALARM_LOW_POWER;
                break;
            case 93:
                alarmType = AlarmMessageType.ALARM_TAMPER;
                break;
            case 96:
                alarmType = AlarmMessageType.ALARM_CURTAIN_SENSOR;
                break;
            case 97:
                alarmType = AlarmMessageType.ALARM_MOBILE_SENSOR;
                break;
            // Codes 17, 37, 38, 41, 70 and 71 are account- and service-related pushes rather than
            // sensor alarms.
            case 17:
                alarmType = AlarmMessageType.PUSH_CLOUD_PACKAGE;
                break;
            case 38:
                alarmType = AlarmMessageType.PUSH_RECORD_PLAN;
                break;
            case 37:
                alarmType = AlarmMessageType.PUSH_MOTION_PLAN;
                break;
            case 70:
                alarmType = AlarmMessageType.DEVICE_SHARE;
                break;
            case 71:
                alarmType = AlarmMessageType.DEVICE_AUTHOR;
                break;
            case 41:
                alarmType = AlarmMessageType.FRIEND_RESULT_ADD;
                break;
            case 123:
                alarmType = AlarmMessageType.OPEN_DOOR_MALICIOUSLY;
                break;
            case 124:
                alarmType = AlarmMessageType.OPEN_DOOR;
                break;
            case 125:
                alarmType = AlarmMessageType.NEW_VISITOR;
                break;
            case 126:
                alarmType = AlarmMessageType.EMERGENCY_BUTTON;
                break;

            // For example, 98 gives SMOKE and 99 gives FLOODING, even though FLOODING is declared
            // before SMOKE.
            case 98:
                alarmType = AlarmMessageType.SMOKE;
                break;
            case 99:
                alarmType = AlarmMessageType.FLOODING;
                break;
            case 100:
                alarmType = AlarmMessageType.EQUIPMENT_FAULT;
                break;
            case 101:
                alarmType = AlarmMessageType.ALARM_CHECK;
                break;
            default:
                break;
        }
        return alarmType;
    }
}
