/*
 * Event that carries a name and an optional Intent, posted to the default EventBus by postEvent.
 * The intent is null with the one-argument constructor.
 */
package com.mm.android.direct.commonmodule.event;

import android.content.Intent;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class IntentEvent extends BaseEvent {

    private Intent intent;

    public IntentEvent(String what) {
        super(what);
    }

    public IntentEvent(String what, Intent intent) {
        super(what);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void postEvent() {
        EventBus.getDefault().post(this);
    }

}
