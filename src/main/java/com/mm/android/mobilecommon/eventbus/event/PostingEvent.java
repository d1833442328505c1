package com.mm.android.mobilecommon.eventbus.event;

import org.greenrobot.eventbus.EventBus;

/**
 * An event that posts itself on the default EventBus (e.g. "device_manager_card_show_action").
 */
public class PostingEvent extends BaseEvent {
    public PostingEvent(String message) {
        super(message);
    }

    public void post2() {
        EventBus.getDefault().post(this);
    }
}
