/*
 * Holds an int type and a Calendar time, exposed through getters only.
 */
package com.mm.android.direct.cloud.storage.event;

import java.util.Calendar;

public class RecordTimeInfo {
    private int type;
    private Calendar time;

    public int getType() {
        return type;
    }

    public Calendar getTime() {
        return time;
    }
}
