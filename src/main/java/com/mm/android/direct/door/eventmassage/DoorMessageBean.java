/*
 * Holds one door-device event as a Serializable set of public fields: the event kind (EVENT_CALL
 * or EVENT_ALARM), the source device, call and time details, read and answered flags, and unlock,
 * lock and stream settings defaulting to false or -1.
 */
package com.mm.android.direct.door.eventmassage;

import java.io.Serializable;

public class DoorMessageBean implements Serializable {

    public static final String EVENT_CALL = "call";

    public static final String EVENT_ALARM = "alarm";

    public String mEventType;

    public int mDeviceId;

    public String mDeviceName;

    public String mCallID;
    
    public String mDateTime;
    
    public String mMsg;
    
    public boolean mIsRead;
    
    public boolean mAnswered;
    
    public String mMessageKey;

    /**
     * 是否支持开锁
     */
    public boolean isSupportPass = false;
    public int mLockNum = -1;
    public int mTcpPort = -1;
    public boolean isEncryptedStream = false;
}
