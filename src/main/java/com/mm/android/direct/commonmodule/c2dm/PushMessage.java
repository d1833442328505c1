package com.mm.android.direct.commonmodule.c2dm;

/**
 * One push message as the push processors (PushDataCenter, DoorPushHandler, AlarmDataCenter)
 * parse it from the "::"-separated payload and its JSON event detail. Each processor fills the
 * fields of its kind; the rest keep their defaults.
 */
public class PushMessage {
    /** False when the payload could not be parsed or names no known device. */
    public boolean valid = false;
    public boolean fromCloud = false;

    public int msgId;
    /** Local database id of the device (cloud devices are offset by 1000000). */
    public int deviceId;
    public String deviceName;
    /** Serial number (camera and door messages spell it two ways). */
    public String deviceSn;
    public String deviceSN;
    /** Alarm-box messages: the box's uid. */
    public String uid;
    public String channel;
    public String channelNumber;
    public String channelName;
    public String type;
    public String eventType;
    public String eventTime;
    public String content;
    public String alarmType;

    // door calls
    public String callId;
    public String callInfo;
    public String callSource;
    public boolean supportPaas;
    public int lockNum;
    /** -1 when the message gives no port. */
    public int tcpPort = -1;
    public boolean encryptedStream;

    // alarm hosts
    public String senseMethod;
    public String localSenseMethod;
    public String means;
    public int zoneNo;
    public int areaNo;

    // gateways and sub-devices
    public String devId;
    public String devName;
    public String desc;
    public String value;

    // intelligent events
    public String objectType;
    public String filePath;
    public String snapPath;

    // face comparison / detection
    public String candPath;
    public String objPath;
    public String oriPath;
    public String range;
    public int sim;
    public String name;
    public String mode;
    public String candidates;
    public String sex;
    public String age;
    public String beard;
    public String mask;
    public String smile;
    public String wearGlasses;
}
