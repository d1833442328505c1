/*
 * Holds a linkage message: device id, channel id, name, alarm type string and picture URLs on top
 * of the common message fields, with no extra logic.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class UniLinkageMessageInfo extends UniMessageInfo {
        private static final long serialVersionUID = 1L;

    private String mDeviceId;
    private String mChannelId;
    private String mName;
    private String mAlarmMessageType;
    /**
     * The list starts empty and is never null unless set so. The getter returns the live list, and
     * the setter stores the caller's list by reference.
     */
    private List<String> mPicurlArray = new ArrayList<>();

    public UniLinkageMessageInfo() {
    }

    public String getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public String getChannelId() {
        return mChannelId;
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

    public void setAlarmMessageType(String alarmMessageType) {
        this.mAlarmMessageType = alarmMessageType;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.mPicurlArray = picurlArray;
    }
}
