package com.mm.android.mobilecommon.eventbus.event.payload;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A message-centre event (action name such as "event_message_editmode") with what goes along:
 * a Bundle, two counters (arg1, arg2, e.g. selected and total) or a payload object.
 */
public class PayloadEvent extends BaseEvent {
    private Bundle bundle;
    private int arg1;
    private int arg2;
    private Object payload;

    public PayloadEvent(String message) {
        super(message);
    }

    public PayloadEvent(String message, Bundle bundle) {
        super(message);
        this.bundle = bundle;
    }

    public PayloadEvent(String message, int arg1, int arg2) {
        super(message);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public PayloadEvent(String message, Object payload) {
        super(message);
        this.payload = payload;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getPayload() {
        return payload;
    }
}
