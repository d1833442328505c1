package com.mm.android.direct.commonmodule.widget.extendedcalendarview;

/**
 * Something on a calendar day (e.g. recordings of one kind); the day cell shows one mark per
 * distinct type.
 */
public class CalendarEvent {
    private final int type;

    public CalendarEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
