package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The account login is no longer valid: message "0" means the login token expired (e.g. after the
 * password was changed), and the main screen goes back to the login.
 */
public class FingerprintCancelEvent extends BaseEvent {
    public FingerprintCancelEvent(String message) {
        super(message);
    }
}
