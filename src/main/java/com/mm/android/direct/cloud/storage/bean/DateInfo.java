/*
 * Pairs a Calendar date with an int index; a plain holder with no validation, so the date stays
 * null until set.
 */
package com.mm.android.direct.cloud.storage.bean;

import java.util.Calendar;

public class DateInfo {

    private Calendar date;

    private int index;

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
