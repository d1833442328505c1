package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Fingerprint identification is to start (account page).
 */
public class FingerprintStartEvent extends BaseEvent {
    public FingerprintStartEvent(String message) {
        super(message);
    }
}
