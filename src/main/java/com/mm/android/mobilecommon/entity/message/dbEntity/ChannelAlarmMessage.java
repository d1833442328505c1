/*
 * ORMLite entity for channel alarm messages, stored in the GeneralAlarmMessage table, adding a
 * channel number, remark, alarm id and thumbnail to the shared alarm columns. It also holds a list
 * of picture URLs that lives only in memory.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = ChannelAlarmMessage.TABLE_NAME)
public class ChannelAlarmMessage extends BaseAlarmMessage {
    /**
     * The table name differs from the class name, so raw SQL must use TABLE_NAME rather than
     * ChannelAlarmMessage.
     */
    public static final String TABLE_NAME = "GeneralAlarmMessage",COL_REMARK="remark",
            COL_ALARM_ID="alarmId",COL_ALARM_THUMB = "alarmThumb", COL_ALARM_CHANNEL_ID="alarmChannelId";

    @DatabaseField(columnName = COL_ALARM_CHANNEL_ID)
    private int alarmChannelId;

    @DatabaseField(columnName = COL_REMARK)
    private String remark;
    @DatabaseField(columnName = COL_ALARM_ID)
    private String alarmId;
    @DatabaseField(columnName = COL_ALARM_THUMB)
    private String alarmThumb;

    /**
     * This field has no DatabaseField annotation, so ORMLite neither stores nor loads it; after a
     * query it is null until setPicUrls is called.
     */
    private List<String> picUrls;

    public int getAlarmChannelId() {
        return alarmChannelId;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public String getAlarmThumb() {
        return alarmThumb;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public String getRemark() {
        return remark;
    }
    public void setAlarmChannelId(int alarmChannelId) {
        this.alarmChannelId = alarmChannelId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmThumb(String alarmThumb) {
        this.alarmThumb = alarmThumb;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
