/*
 * Event that carries a name and an optional Bundle, posted to the default EventBus. The bundle is
 * null when the one-argument constructor is used.
 */
package com.mm.android.direct.commonmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class BundleEvent extends BaseEvent {

    private Bundle bundle;

    public BundleEvent(String what) {
        super(what);
    }

    public BundleEvent(String what, Bundle bundle) {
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
