/*
 * Base ORMLite mapping shared by alarm message tables. It carries no table annotation itself, so
 * each subclass annotated with a table gets these columns alongside its own. Besides the generated
 * row id, it keeps the alarm message id, the device id, numeric and text forms of the alarm type
 * and time, a checked marker and a query flag.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class BaseAlarmMessage implements Serializable {
    /**
     * Column names for queries against any subclass table; the annotations below use the same
     * constants, so the names stay in step.
     */
    public static final String COL_ID = "id", COL_CHECKED ="checked",
            COL_ALARM_MESSAGE_ID = "alarmMessageId",COL_ALARM_TYPE_STRING = "alarmTypeStr",
            COL_ALARM_TIME_STR="alarmTimeStr",COL_ALARM_TYPE="alarmType",COL_ALARM_TIME="alarmTime",
            COL_ALARM_DEVICE_ID="alarmDeviceId",COL_ALARM_QUERY_FLAG = "alarmQueryFlag";



    /**
     * The database assigns this when a row is created, so a new object reads 0 here until it is
     * inserted.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /**
     * This is the only uniqueCombo field here, so within a table alarmMessageId alone must be
     * unique.
     */
    @DatabaseField(uniqueCombo = true,columnName = COL_ALARM_MESSAGE_ID)
    private long alarmMessageId;
    @DatabaseField(columnName = COL_ALARM_TIME_STR)
    private String alarmTimeStr;
    @DatabaseField(columnName = COL_ALARM_DEVICE_ID)
    private String alarmDeviceId;
    @DatabaseField(columnName = COL_ALARM_TYPE)
    private int alarmType;
    @DatabaseField(columnName = COL_ALARM_TIME)
    private long alarmTime;
    @DatabaseField(columnName = COL_CHECKED)
    private int checked;
    @DatabaseField(columnName = COL_ALARM_TYPE_STRING)
    private String alarmTypeStr;
    /**
     * The field is named queryFlag but its column is alarmQueryFlag, so query builders need
     * COL_ALARM_QUERY_FLAG rather than the field name.
     */
    @DatabaseField(columnName = COL_ALARM_QUERY_FLAG)
    private int queryFlag;

    public String getAlarmDeviceId() {
        return alarmDeviceId;
    }

    public long getAlarmMessageId() {
        return alarmMessageId;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmTimeStr() {
        return alarmTimeStr;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public int getChecked() {
        return checked;
    }

    public int getId() {
        return id;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public void setAlarmDeviceId(String alarmDeviceId) {
        this.alarmDeviceId = alarmDeviceId;
    }

    public void setAlarmMessageId(long alarmMessageId) {
        this.alarmMessageId = alarmMessageId;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmTimeStr(String alarmTimeStr) {
        this.alarmTimeStr = alarmTimeStr;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }
}
