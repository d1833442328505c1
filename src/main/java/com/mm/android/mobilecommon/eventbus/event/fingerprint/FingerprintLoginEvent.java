package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Fingerprint login was switched on from the account page.
 */
public class FingerprintLoginEvent extends BaseEvent {
    public FingerprintLoginEvent(String message) {
        super(message);
    }
}
