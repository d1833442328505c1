package com.mm.android.mobilecommon.eventbus.event;

/**
 * Root of the events posted on the default EventBus. Every event carries a message string (an
 * action name or code such as "CODE_QUERY_OVER") that the subscribers compare; the class tells the
 * kind of event.
 */
public class BaseEvent {
    private final String message;

    public BaseEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + message + ")";
    }
}
