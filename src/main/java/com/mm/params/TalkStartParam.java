/*
 * Mutable input for starting a talk session: a call-state callback, the logged-in Device, index,
 * VTO and channel flags, target id and call id bytes. The started flag begins false. toString
 * reports every field except started, printing the call id through Arrays.toString.
 */
package com.mm.params;

import com.company.NetSDK.CB_fVTPCallStateCallBack;
import com.lorvirio.db.Device;

import java.util.Arrays;

public class TalkStartParam {
    public CB_fVTPCallStateCallBack callStateCallBack;
    public Device loginDevice;
    public int index;
    public boolean isVTO;
    public String targetId;
    public boolean talkWithChannel;
    public byte[] callId;
    public boolean started = false;

    @Override
    public String toString() {
        return "IN_StartTalkParam [mCallStateCallBack=" + callStateCallBack + ", mLoginDevice=" + loginDevice + ", mIndex=" + index + ", mIsVTO=" + isVTO + ", mTargetID=" + targetId
                + ", mTalkWithChannel=" + talkWithChannel + ", mCallID=" + Arrays.toString(callId) + "]";
    }
}
