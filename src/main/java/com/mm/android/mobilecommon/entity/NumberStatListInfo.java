/*
 * Holds eight counts, one each for day, yesterday, week, last week, month, last month, year and
 * last year, each a long read and written through its own accessor.
 */
package com.mm.android.mobilecommon.entity;

public class NumberStatListInfo extends DataInfo {
    /**
     * The fields are independent: setting day does not update week, month or year. All of them
     * start at 0, so an unset period reads as zero rather than missing. Being long, each count can
     * hold values beyond the int range.
     */
    private long day;
    private long lastmonth;
    private long lastweek;
    private long lastyear;
    private long month;
    private long week;
    private long year;
    private long yesterday;

    public long getDay() {
        return this.day;
    }

    public long getLastmonth() {
        return this.lastmonth;
    }

    public long getLastweek() {
        return this.lastweek;
    }

    public long getLastyear() {
        return this.lastyear;
    }

    public long getMonth() {
        return this.month;
    }

    public long getWeek() {
        return this.week;
    }

    public long getYear() {
        return this.year;
    }

    public long getYesterday() {
        return this.yesterday;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public void setLastmonth(long lastmonth) {
        this.lastmonth = lastmonth;
    }

    public void setLastweek(long lastweek) {
        this.lastweek = lastweek;
    }

    public void setLastyear(long lastyear) {
        this.lastyear = lastyear;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public void setWeek(long week) {
        this.week = week;
    }

    public void setYear(long year) {
        this.year = year;
    }

    public void setYesterday(long yesterday) {
        this.yesterday = yesterday;
    }
}
