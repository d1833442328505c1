package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * An event with a Bundle of values (e.g. the login-success event with "serviceAddressInfo").
 */
public class BundleEvent extends BaseEvent {
    private final Bundle bundle;

    public BundleEvent(String message, Bundle bundle) {
        super(message);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
