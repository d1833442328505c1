/*
 * Event with a name and an optional Bundle that postEvent sends to the default EventBus. The
 * bundle stays null with the one-argument constructor.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class BundleMessageEvent extends BaseEvent {

    private Bundle bundle;

    public BundleMessageEvent(String what) {
        super(what);
    }

    public BundleMessageEvent(String what, Bundle bundle) {
        super(what);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void postEvent() {
        EventBus.getDefault().post(this);
    }

}
