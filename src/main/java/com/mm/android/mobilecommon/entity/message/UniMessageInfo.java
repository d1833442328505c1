/*
 * Base for the message entities in this package: id, timestamp, formatted time string, token, read
 * state, thumbnail URL and a public message type. getTime decides between the two time sources.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;

public class UniMessageInfo extends DataInfo {
    private long id;
    private long time;
    private String timeStr;
    private String token;
    private ReadType readType;
    private String thumbUrl;

    public enum ReadType {Unread, Readed, All}
    /**
     * Public and not initialised, so it stays null until something assigns it.
     */
    public MsgType mMsgType;
    public enum MsgType {
        SystemMessage,//系统推送消息
        UserPushMessage,//用户中心推送
        NiceDay,//美好一天
        VideoMessage,//视频消息
        GeneralAlarmMessage
    }
    public long getId() {
        return id;
    }

    public ReadType getReadType() {
        return readType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Returns epoch milliseconds parsed from timeStr when it is non-empty and TimeUtils.parseDate
     * gives a date for the yyyy-MM-dd HH:mm:ss pattern. Otherwise it returns the raw time field,
     * which is also what you get when the string fails to parse.
     */
    public long getTime() {
        // prefer the formatted time string when it can be parsed
        if (!TextUtils.isEmpty(timeStr)) {
            Date date = TimeUtils.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
            if (date != null) {
                return date.getTime();
            }
        }

        return time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getToken() {
        return token;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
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

    public void setToken(String token) {
        this.token = token;
    }
}
