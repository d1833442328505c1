package com.mm.android.mobilecommon.eventbus.event;

/**
 * The session is no longer valid (logout, login elsewhere): pages that show account data refresh or leave.
 */
public class SecondaryEvent extends BaseEvent {
    public SecondaryEvent(String message) {
        super(message);
    }
}
