/*
 * Serializable pairing of a Messages record with its channel name, read position by position by
 * EventMessageAdapter; a null channel name makes the adapter fall back to a numbered channel
 * label.
 */
package com.mm.android.direct.alarm.eventmanager;

import com.lorvirio.db.Messages;

import java.io.Serializable;

public class MessageBean implements Serializable {
    private String mChannelName;
    private Messages mMessage;

    public String getmChannelName() {
        return mChannelName;
    }

    public Messages getmMessage() {
        return mMessage;
    }

    public void setmChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
    }

    public void setmMessage(Messages mMessage) {
        this.mMessage = mMessage;
    }
}
