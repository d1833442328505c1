/*
 * Holds two chart series, primary and secondary, each mapping an x position to a value in an
 * insertion-ordered map. setMode picks the x range, and reset rebuilds both series with zeros over
 * that range, so setMode must come before reset for a new layout to take effect. The put methods
 * then overwrite single points, and the getters hand back the live maps.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import com.mm.android.dahua.utility.LogHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ChartData {

    private LinkedHashMap<Long, Float> primaryValues;
    private LinkedHashMap<Long, Float> secondaryValues;
    // 100: 24 hourly points, 101: one point per day of the current month, otherwise 12 monthly points
    private int mode = 100;

    public ChartData() {
        primaryValues = new LinkedHashMap<>();
        secondaryValues = new LinkedHashMap<>();
    }

    /**
     * Moves to the first of the month, then rolls the date back one day; roll wraps within the
     * month without changing it, so a 30-day month yields 30.
     */
    public static int getDaysInCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DATE, -1);
        return cal.get(Calendar.DATE);
    }

    /**
     * Clears both maps first so that keys from an earlier mode do not linger, e.g. hour 0 after
     * switching to months.
     */
    public void reset() {
        primaryValues.clear();
        secondaryValues.clear();
        if (100 == mode) {
            for (Long i = 0L; i < 24L; i++) {
                primaryValues.put(i, 0F);
                secondaryValues.put(i,0F);
            }
        } else if(101 == mode) {
            Calendar cal = Calendar.getInstance();
            int maxDaysInMonth = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", maxDaysInMonth), null);
            for (Long i = 1L; i <= maxDaysInMonth; i++) {
                primaryValues.put(i, 0F);
                secondaryValues.put(i, 0F);
            }
        }else {
            for (Long i = 1L; i <= 12L; i++) {
                primaryValues.put(i, 0F);
                secondaryValues.put(i,0F);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void putPrimaryValue(final Long x, float value) {
        primaryValues.put(x, value);
    }
    public void putSecondaryValue(final Long x, float value) {
        secondaryValues.put(x, value);
    }

    public HashMap<Long, Float> getPrimaryValues() {
        return primaryValues;
    }

    public HashMap<Long, Float> getSecondaryValues() {
        return secondaryValues;
    }
}
