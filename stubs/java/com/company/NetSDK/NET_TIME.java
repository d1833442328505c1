package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a time. */
public class NET_TIME implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
    public void setTime(int year, int month, int day, int hour, int minute, int second) {
        dwYear = year; dwMonth = month; dwDay = day; dwHour = hour; dwMinute = minute; dwSecond = second;
    }
    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }
}
