/*
 * Holds push settings as plain getters and setters with no checks: app key, client push id,
 * language, sound, time format, status, timezone offset and receive-time list.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

import java.util.List;

public class UniPushConfigInfo extends DataInfo {

    private String appKey;
    private String clientPushId;
    private String language;
    private String sound;
    private String timeFormat;
    /**
     * The status code is stored as given, and nothing here restricts its range.
     */
    private int status;
    private int timezoneOffset;
    /**
     * Null until setReceiveTime is called. The setter stores the caller's list by reference and
     * the getter returns it unchanged.
     */
    private List<String> receiveTime;

    public String getLanguage() {
        return language;
    }

    public List<String> getReceiveTime() {
        return receiveTime;
    }

    public String getSound() {
        return sound;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public String getClientPushId() {
        return clientPushId;
    }

    public void setClientPushId(String clientPushId) {
        this.clientPushId = clientPushId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }


}
