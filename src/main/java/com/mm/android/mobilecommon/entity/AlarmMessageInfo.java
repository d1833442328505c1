/*
 * Holds the fields of one alarm message on top of MessageInfo: device and channel ids, type,
 * description, a linkage flag and a list of picture URLs. Cloning copies the picture list as well,
 * so a copy and its source can change their lists independently. Equality and hashing both go only
 * by getId, so copies with the same id match in sets and maps.
 */
package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警消息信息
 */
public class AlarmMessageInfo extends MessageInfo {

    
    private String name;

    /**
     * Starts as an empty ArrayList, so getPicurlArray gives a list, not null, until setPicurlArray
     * is passed null; the getter and setter pass the same list object in and out.
     */
    private List<String> picurlArray = new ArrayList<String>();

    private boolean mHasLinkage;

    private AlarmMessageType mAlarmMessageType;

    private String channelId;

    private String deviceId;

    private String mDescription;
    
    private String mAlarmMessageTypeName;

    public String getAlarmMessageTypeName() {
        return mAlarmMessageTypeName;
    }

    public void setAlarmMessageTypeName(String mAlarmMessageTypeName) {
        this.mAlarmMessageTypeName = mAlarmMessageTypeName;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public AlarmMessageType getAlarmMessageType() {
        return mAlarmMessageType;
    }

    public void setAlarmMessageType(AlarmMessageType mAlarmMessageType) {
        this.mAlarmMessageType = mAlarmMessageType;
    }

    public boolean hasLinkage() {
        return mHasLinkage;
    }

    public void setHasLinkage(boolean mHasLinkage) {
        this.mHasLinkage = mHasLinkage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPicurlArray() {
        return picurlArray;
    }

    public void setPicurlArray(List<String> picurlArray) {
        this.picurlArray = picurlArray;
    }

    @Override
    public Object clone() {
        AlarmMessageInfo obj = null;
        try {
            // super.clone copies fields shallowly, so without the next step the clone and its
            // source would share one picture list.
            obj = (AlarmMessageInfo)super.clone();
            if (this.picurlArray != null) {
                // The cast needs the stored list to be an ArrayList; any other list type throws
                // here and falls to the catch.
                obj.setPicurlArray((List<String>) ((ArrayList<String>)picurlArray).clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets a blank instance with none of the source's fields,
            // rather than null.
            obj = new AlarmMessageInfo();
        }
        return obj;
    }

    /**
     * Built from the id alone, as equals compares the id alone.
     */
    @Override
    public int hashCode() {
        return (int) (getId() ^ (getId() >>> 32));
    }

    /**
     * Two instances are equal when getId matches, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            AlarmMessageInfo objInfo = (AlarmMessageInfo)obj;
            if (objInfo.getId() != this.getId()) {
                return false;
            } else {
                return true;
            }
        }
    }
    
}
