package com.mm.android.mobilecommon.eventbus.event;

/**
 * A device synchronisation or the local device list load finished: lists reload.
 */
public class CompletionEvent extends BaseEvent {
    public CompletionEvent(String message) {
        super(message);
    }
}
