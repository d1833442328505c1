package com.mm.android.direct.cctv.push;

import java.io.Serializable;

/**
 * One locally stored camera alarm message, as MessageListManager reads it from the "::"-separated
 * record; every field keeps the record's text.
 */
public class CCTVMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Index of the record in the store; numeric text. */
    public String alarmKey;
    public String alarmType;
    /** The event type the record was stored under (e.g. "NoAnswerCall", "FaceComparision::..."). */
    public String alarmKeyType;
    /** Device name, with the channel or alarm input appended when there is one. */
    public String alarmDevice;
    /** One-based channel number. */
    public String channelNum;
    public String deviceId;
    public String alarmTime;
    /** The whole stored record. */
    public String alarmMsg;
    public String alarmPushType;
    public String alarmId;
    /** "1" once read. */
    public String alarmRead;
    /** "true" when the message came through the cloud. */
    public String cloud;
    public String objectType;
    public String smallImage;
    public String bigImage;
    /** Gateway part type, for gateway alarms. */
    public String mPart;
    /** Video-analyse type, for intelligent alarms. */
    public String vmTYpe;
    public String value;
}
