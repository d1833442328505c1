/*
 * Mutable input for ending a talk: call id bytes, disconnect and VTO flags, target id; toString
 * prints the bytes via Arrays.toString.
 */
package com.mm.params;

import java.util.Arrays;

public class TalkStopParam {
    public byte[] callId;
    public boolean isDisconnect;
    public boolean isVTO;
    public String targetId;

    @Override
    public String toString() {
        return "IN_StopTalkParam [mCallId=" + Arrays.toString(callId) + ", mIsDisConnect=" + isDisconnect + ", mIsVTO=" + isVTO + ", mTargetID=" + targetId + "]";
    }
}
