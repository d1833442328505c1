package com.mm.android.mobilecommon.eventbus.event;

/**
 * The account was signed out or failed: pages that show account data refresh.
 */
public class ErrorEvent extends BaseEvent {
    public ErrorEvent(String message) {
        super(message);
    }
}
