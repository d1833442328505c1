/*
 * Checks the day boundaries the alarm-message pager computes: the last page, DAY_COUNT - 1, starts
 * at today's midnight, and page 0 starts six days before it.
 */
package com.mm.android.messagemodule.ui.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The day pages of the alarm message screen: the last one is today, each page a whole day. */
public class AlarmMessageFragmentPagerAdapterTest {

    @Test
    public void pagesRunFromSixDaysAgoToTodayAtMidnight() {
        Calendar today = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTime(AlarmMessageFragmentPagerAdapter.getDayStart(AlarmMessageFragmentPagerAdapter.DAY_COUNT - 1));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), last.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, last.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, last.get(Calendar.MINUTE));
        assertEquals(0, last.get(Calendar.SECOND));

        Calendar first = Calendar.getInstance();
        first.setTime(AlarmMessageFragmentPagerAdapter.getDayStart(0));
        // Six days is 6 × 24 × 3600 × 1000 = 518,400,000 ms. The one-hour delta lets a week with a
        // daylight-saving change pass, since such a week runs 143 or 145 hours.
        assertEquals(6L * 24 * 3600 * 1000, last.getTimeInMillis() - first.getTimeInMillis(), 3600 * 1000L);
    }
}
