/*
 * Holds one alarm message on top of the inherited message fields, read and written through plain
 * getters and setters. clone extends the inherited copy by giving the copy its own picture URL
 * list, so adding or removing URLs on one object leaves the other unchanged. equals and hashCode
 * use only the inherited id and ignore every field declared here, so two alarms with the same id
 * count as the same message.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UniAlarmMessageInfo extends UniMessageInfo {
    private String childId;
    private String childType;
    private String deviceId;
    private String name;
    private String region;
    private int queryFlag;
    private long recordId;
    private boolean mHasLinkage;
    private String mDescription;
    private String remark;
    /**
     * Starts as an empty list, so getPicurlArray returns non-null unless null is passed to
     * setPicurlArray.
     */
    private List<String> picurlArray = new ArrayList<>();
    private String mUniAlarmMessageType;

    public UniAlarmMessageInfo() {

    }

    @Override
    public Object clone() {
        UniAlarmMessageInfo alarm = null;
        try {
            alarm = (UniAlarmMessageInfo) super.clone();
            // Skipped for a null list, so the copy keeps whatever value super.clone gave that
            // field.
            if (picurlArray != null) {
                // The cast assumes an ArrayList; if another List type was set, the
                // ClassCastException is caught below and the copy is returned still sharing the
                // original list.
                alarm.setPicurlArray((List<String>) ((ArrayList<String>) picurlArray).clone());
            }
        } catch (Exception e) {
            // A failure is only printed; if super.clone itself failed, null is returned.
            e.printStackTrace();
        }
        return alarm;
    }

    public String getAlarmMessageType() {
        // Maps both null and an empty type to an empty string, so callers can compare the result
        // without a null check.
        return TextUtils.isEmpty(mUniAlarmMessageType) ? "" : mUniAlarmMessageType;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildType() {
        return childType;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public List<String> getPicurlArray() {
        // Returns the live list, not a copy, so changes made by the caller show up in this object.
        return picurlArray;
    }

    public int getQueryFlag() {
        return queryFlag;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public boolean hasLinkage() {
        return mHasLinkage;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        mUniAlarmMessageType = alarmMessageType;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.mHasLinkage = hasLinkage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    public void setQueryFlag(int queryFlag) {
        this.queryFlag = queryFlag;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UniAlarmMessageInfo other = (UniAlarmMessageInfo) obj;
        if (other.getId() != this.getId())
            return false;
        return true;
    }

    /**
     * Built from the id alone, as equals compares the id alone.
     */
    @Override
    public int hashCode() {
        // XORs the id with itself shifted right by 32 bits before casting to int, so for a long id
        // the upper half also reaches the hash.
        return (int) (getId() ^ (getId() >>> 32));
    }
}
