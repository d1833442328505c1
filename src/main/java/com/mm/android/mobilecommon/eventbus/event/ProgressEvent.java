package com.mm.android.mobilecommon.eventbus.event;

/**
 * Progress of the cloud state query: message "CODE_QUERY_ING" while it runs, "CODE_QUERY_OVER" when done.
 */
public class ProgressEvent extends BaseEvent {
    public ProgressEvent(String message) {
        super(message);
    }
}
