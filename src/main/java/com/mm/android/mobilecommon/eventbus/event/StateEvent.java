package com.mm.android.mobilecommon.eventbus.event;

/**
 * The account state changed: pages that show account data refresh.
 */
public class StateEvent extends BaseEvent {
    public StateEvent(String message) {
        super(message);
    }
}
