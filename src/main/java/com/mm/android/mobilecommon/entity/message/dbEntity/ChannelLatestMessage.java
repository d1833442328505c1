/*
 * ORMLite entity for the ChannelMessage table, holding one summary row per child of a device: a
 * name, thumbnail, unread count, and the type, remark, time and text of its latest alarm. The
 * device serial, child id and child type together form a unique key, and getUUID joins the same
 * three values into one string. The deviceSn field is exposed through getDeviceId and setDeviceId,
 * so callers see a device id while the column is named deviceSn.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ChannelLatestMessage.TABLE_NAME)
public class ChannelLatestMessage implements Serializable {
    /**
     * This differs from the class name, so raw SQL and query builders must use this constant.
     */
    public static final String TABLE_NAME = "ChannelMessage";
    public static final String COL_ID = "id", COL_CHILDNAME = "childName",
            COL_THUMBURL = "thumbUrl", COL_UNREADCOUNT = "unReadCount",
            COL_CHILDID = "childId",COL_CHILDTYPE="childType",COL_ALARMTYPE="alarmType"
            ,COL_REMARK = "remark",COL_APTYPE = "apType",COL_DEVICESN="deviceSn",COL_TIME="time",COL_TIME_STR="timeStr",
            COL_ALALRMTYPESTR = "alarmTypeStr";

    /**
     * The database fills this in on insert; a new object reads 0 until then.
     */
    @DatabaseField(generatedId = true,columnName = COL_ID)
    private int id;
    /**
     * The three uniqueCombo fields make childType, childId and deviceSn unique together, so a
     * second row for the same child of the same device breaks the table's unique constraint.
     */
    @DatabaseField(uniqueCombo = true,columnName = COL_CHILDTYPE)
    private int childType;
    @DatabaseField(uniqueCombo = true,columnName = COL_CHILDID)
    private String childId;
    @DatabaseField(uniqueCombo = true,columnName = COL_DEVICESN)
    private String deviceSn;
    @DatabaseField(columnName = COL_CHILDNAME)
    private String childName;
    @DatabaseField(columnName = COL_THUMBURL)
    private String thumbUrl;
    @DatabaseField(columnName = COL_UNREADCOUNT)
    private int unReadCount;
    @DatabaseField(columnName = COL_ALARMTYPE)
    private int alarmType;
    @DatabaseField(columnName = COL_REMARK)
    private String remark;
    @DatabaseField(columnName = COL_APTYPE)
    private String apType;
    @DatabaseField(columnName = COL_TIME)
    private Long time;
    @DatabaseField(columnName = COL_TIME_STR)
    private String timeStr;
    @DatabaseField(columnName = COL_ALALRMTYPESTR)
    private String alarmTypeStr;


    public int getAlarmType() {
        return alarmType;
    }

    public String getAlarmTypeStr() {
        return alarmTypeStr;
    }

    public String getApType() {
        return apType;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public int getChildType() {
        return childType;
    }

    public String getDeviceId() {
        return deviceSn;
    }

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * This unboxes the stored Long, so time must be non-null when it is called, for example after
     * setTime or after loading a row that has a time.
     */
    public long getTime() {
        return time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    /**
     * 设备sn$子设备唯一标识$子设备类型
     */
    public String getUUID() {
        // Example: deviceSn "A1", childId "3" and childType 2 give "A1$3$2"; a null deviceSn or
        // childId appears as the text null.
        return deviceSn +"$"+childId+"$"+childType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmTypeStr(String alarmTypeStr) {
        this.alarmTypeStr = alarmTypeStr;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceSn = deviceId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
