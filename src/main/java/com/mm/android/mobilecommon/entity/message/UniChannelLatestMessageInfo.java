/*
 * Summarises the latest message for one channel or child of a device, together with its unread
 * count, picture URLs, alarm type and linkage flag. The child kind is stored as an int ordinal of
 * ChildType and defaults to Channel. getUuid joins device id, child id and that ordinal into one
 * key.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class UniChannelLatestMessageInfo extends UniMessageInfo {

    private static final long serialVersionUID = 1L;
    /**
     * Stored as an ordinal, so reordering ChildType changes both the stored values and the uuids
     * built from them.
     */
    private int childType = ChildType.Channel.ordinal();
    private String mApType;
    private String mDeviceId;
    private String mChildId;
    private String mName;
    private String remark;
    private List<String> mPicurlArray = new ArrayList<>();
    private String mAlarmMessageType;
    private boolean hasLinkage;
    private int mUnReadCount;

    public String getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public String getApType() {
        return mApType;
    }

    public String getChildId() {
        return mChildId;
    }

    public int getChildType() {
        return childType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getName() {
        return mName;
    }

    public List<String> getPicurlArray() {
        return mPicurlArray;
    }

    public String getRemark() {
        return remark;
    }

    public int getUnReadCount() {
        return mUnReadCount;
    }

    /**
     * 多通道设备拼接uuid
     */
    @Override
    public String getUuid() {
        // Worked example: device "D1", child "3" and childType 1 (Ap) give "D1$3$1". A null id
        // appears as the text "null".
        return mDeviceId + "$" + mChildId + "$" + childType;
    }

    public boolean isHasLinkage() {
        return hasLinkage;
    }

    public void setAlarmMessageType(String alarmMessageType) {
        this.mAlarmMessageType = alarmMessageType;
    }

    public void setApType(String apType) {
        this.mApType = apType;
    }

    public void setChildId(String channelId) {
        this.mChildId = channelId;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setHasLinkage(boolean hasLinkage) {
        this.hasLinkage = hasLinkage;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.mPicurlArray = picurlArray;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUnReadCount(int unreadCount) {
        this.mUnReadCount = unreadCount;
    }

    public enum ChildType {
        Channel,
        Ap,
        /* box设备下的子设备消息类型 */
        BoxChild;

        ChildType() {
        }
    }
}
