package com.mm.android.mobilecommon.eventbus.event;

/**
 * Devices were added, edited or deleted: device lists reload.
 */
public class PrimaryEvent extends BaseEvent {
    public PrimaryEvent(String message) {
        super(message);
    }
}
