package com.mm.android.mobilecommon.eventbus.event;

import java.util.Calendar;

/**
 * The chosen date changed; carries the Calendar that was passed (the same instance).
 */
public class CalendarEvent extends BaseEvent {
    private final Calendar calendar;

    public CalendarEvent(Calendar calendar) {
        super("time_changed");
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
