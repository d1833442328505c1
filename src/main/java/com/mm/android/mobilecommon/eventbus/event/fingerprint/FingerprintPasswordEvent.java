package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The Weixin authorisation code came back; the message is the code (empty when none).
 */
public class FingerprintPasswordEvent extends BaseEvent {
    public FingerprintPasswordEvent(String message) {
        super(message);
    }
}
