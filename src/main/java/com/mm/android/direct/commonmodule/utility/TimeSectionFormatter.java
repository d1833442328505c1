/*
 * Formats a configured time section as a begin-end string of two-digit fields, showing an end of
 * midnight as the last second of the day.
 */
package com.mm.android.direct.commonmodule.utility;

import com.company.NetSDK.CFG_TIME_SECTION;

import java.util.Locale;

public class TimeSectionFormatter {

    public static String formatTimeSection(CFG_TIME_SECTION timeSection) {
        // UI 00:00:00-24:00:00 修改成UI 00:00:00-23:59:59
        if (timeSection.nEndHour == 24 && timeSection.nEndMin == 0 && timeSection.nEndSec == 0) {
            timeSection.nEndHour = 23;
            timeSection.nEndMin = 59;
            timeSection.nEndSec = 59;
        }
        // Locale.US keeps the digits ASCII whatever the device language; %02d pads 8 to 08.
        return String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d", timeSection.nBeginHour,
                timeSection.nBeginMin, timeSection.nBeginSec, timeSection.nEndHour, timeSection.nEndMin,
                timeSection.nEndSec);
    }

}
