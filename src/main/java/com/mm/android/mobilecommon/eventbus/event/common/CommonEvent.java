package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A plain named event between modules (e.g. "event_message_push_center_refresh").
 */
public class CommonEvent extends BaseEvent {
    public CommonEvent(String message) {
        super(message);
    }
}
