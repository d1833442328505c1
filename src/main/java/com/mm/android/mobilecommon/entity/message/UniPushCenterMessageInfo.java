/*
 * Push-centre message with public title, URL, content and content-title fields, plus a converter
 * from a type name to MsgType.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniPushCenterMessageInfo extends UniMessageInfo {


    private static final long serialVersionUID = 1L;
    public String mTitle;
    public String mUrl;
    public String mContent;
    public String mContentTitle;

    /**
     * The match ignores case, so "systemmessage" also works. Any unmatched name gives
     * SystemMessage, GeneralAlarmMessage is never returned, and a null argument throws
     * NullPointerException.
     */
    public static MsgType convertStrToType(String strType) {
        MsgType type = MsgType.SystemMessage;
        if (strType.equalsIgnoreCase(MsgType.SystemMessage.name()))
            type = MsgType.SystemMessage;
        else if (strType.equalsIgnoreCase(MsgType.UserPushMessage.name()))
            type = MsgType.UserPushMessage;
        else if (strType.equalsIgnoreCase(MsgType.VideoMessage.name()))
            type = MsgType.VideoMessage;
        else if (strType.equalsIgnoreCase(MsgType.NiceDay.name()))
            type = MsgType.NiceDay;

        return type;
    }

}
