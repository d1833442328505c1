/*
 * Holds one remembered preview setting: a device serial, a channel number and a split value. They
 * are stored through ORMLite columns named by the constants here and reached through plain getters
 * and setters.
 */
package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;

public class MemoryPreviewEntity {
    public static final String TAB_NAME = "MemoryPreview";

    public static final String COL_ID         = "id";
    public static final String COL_SN      = "sn";
    public static final String COL_CHANNELNUM     = "channelnum";
    public static final String COL_SPLIT     = "split";
    /**
     * The database generates id on insert. The other three columns declare no constraint, so sn
     * may be null.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    @DatabaseField(columnName = COL_SN)
    private String sn;
    @DatabaseField(columnName = COL_CHANNELNUM)
    private int channelNum;
    @DatabaseField(columnName = COL_SPLIT)
    private int split;


    public int getChannelNum() {
        return channelNum;
    }

    public int getId() {
        return id;
    }

    public String getSn() {
        return sn;
    }

    public int getSplit() {
        return split;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSplit(int split) {
        this.split = split;
    }
}
