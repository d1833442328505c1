/*
 * Converts between the SDK's NET_TIME (full year, 1-based month, separate fields), java.util.Date,
 * Calendar, epoch values and strings. Every NET_TIME-to-Date path uses the Date(year - 1900, month
 * - 1, ...) constructor, so values are read in the default time zone, and dateToNetTime and
 * parseNetTime reverse that offset. Parsing failures are printed and replaced rather than thrown:
 * the current time, a 1970 fallback, or an unfilled NET_TIME. The last four methods only delegate
 * to earlier ones under shorter names.
 */
package com.mm.logic.utility;

import com.company.NetSDK.CFG_TIME_SECTION;
import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * Builds local Dates from both NET_TIMEs and returns Date.compareTo: negative if x is earlier,
     * zero if equal, positive if later.
     */
    public static int compareTime(NET_TIME x, NET_TIME y) {
        Date xdate = new Date((int) x.dwYear - 1900, (int) x.dwMonth - 1, (int) x.dwDay, (int) x.dwHour, (int) x.dwMinute, (int) x.dwSecond);
        Date ydate = new Date((int) y.dwYear - 1900, (int) y.dwMonth - 1, (int) y.dwDay, (int) y.dwHour, (int) y.dwMinute, (int) y.dwSecond);
        return xdate.compareTo(ydate);
    }

    public static long parseTimeMillis(String timeStr) {
        // The pattern has no year, so SimpleDateFormat fills in 1970: "03-15 08:30" yields March
        // 15, 1970 at 08:30 local time, in milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // Kept when parsing fails, so a bad string returns the current time.
        Date date = new Date();
        try {
            date = format.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Stores the values unchecked; month must be 1-based, since the Date conversions subtract 1.
     */
    public static NET_TIME toNetTime(int year,int month,int day,int hour,int min,int sec){
        NET_TIME netTime = new NET_TIME();
        netTime.dwYear = year;
        netTime.dwMonth = month;
        netTime.dwDay = day;
        netTime.dwHour = hour;
        netTime.dwMinute = min;
        netTime.dwSecond = sec;
        return netTime;
    }

    public static NET_TIME calendarToNetTime(Calendar calendar){
        NET_TIME netTime = new NET_TIME();
        netTime.dwYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March (2) is stored as 3.
        netTime.dwMonth = calendar.get(Calendar.MONTH) + 1;
        netTime.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        netTime.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        netTime.dwMinute = calendar.get(Calendar.MINUTE);
        netTime.dwSecond = calendar.get(Calendar.SECOND);
        return netTime;
    }


    public static NET_TIME dateToNetTime(Date date) {
        NET_TIME netTime = new NET_TIME();
        // Undoes the constructor offsets: year 124 becomes 2024 and month index 0 becomes 1.
        netTime.dwYear = date.getYear() + 1900;
        netTime.dwMonth = date.getMonth()+ 1;
        netTime.dwDay = date.getDate();
        netTime.dwHour = date.getHours();
        netTime.dwMinute = date.getMinutes();
        netTime.dwSecond = date.getSeconds();
        return netTime;
    }

    public static String formatTimeSection(CFG_TIME_SECTION timeSection){
        // Zero-padded begin-end range, e.g. 8:0:0 to 17:30:0 gives "08:00:00-17:30:00".
        return String.format(Locale.US,"%02d:%02d:%02d-%02d:%02d:%02d"
        ,timeSection.nBeginHour,timeSection.nBeginMin,timeSection.nBeginSec
        ,timeSection.nEndHour,timeSection.nEndMin,timeSection.nEndSec);
    }

    public static String formatDate(Date date,String format){
        // Locale.US fixes month and day names regardless of the device language.
        return new SimpleDateFormat(format,Locale.US).format(date);
    }

    public static Date netTimeToDate(NET_TIME netTIME) {
        Date date = new Date((int) netTIME.dwYear - 1900, (int) netTIME.dwMonth - 1, (int) netTIME.dwDay, (int) netTIME.dwHour, (int) netTIME.dwMinute, (int) netTIME.dwSecond);
        return date;
    }

    public static Date parseDate(String str,String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            // The fallback string matches its pattern, so the result is midnight, January 1, 1970
            // local time.
            date = parseDate("1970-01-01 00:00:00", "yyyy-MM-dd hh:mm:ss");
        }
        return date;
    }

    public static Date addToDate(Date date,int calendarDateFiled,int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into larger fields and clamps the day, so adding one month to
        // January 31 gives the last day of February.
        calendar.add(calendarDateFiled, value);
        return calendar.getTime();
    }


    public static NET_TIME parseNetTime(String str,String format){
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        NET_TIME time = new NET_TIME();
        try {
            date = formatter.parse(str);
            time.dwYear   = (date.getYear() + 1900);                      /// 年
            time.dwMonth  = date.getMonth()+ 1;                           /// 月
            time.dwDay    = date.getDate();                               /// 日
            time.dwHour   = date.getHours();                              /// 时
            time.dwMinute = date.getMinutes();                            /// 分
            time.dwSecond = date.getSeconds();                            /// 秒
        } catch (ParseException e) {
            // On failure the object is returned without the fields set above.
            e.printStackTrace();
        }

        return time;
    }

    public static String formatTimeSectionClamped(CFG_TIME_SECTION timeSection) {
        // A section ending at 24:00:00 is rewritten to 23:59:59 in the caller's object too, so
        // later reads see the clamped end.
        if(timeSection.nEndHour == 24 && timeSection.nEndMin == 0 && timeSection.nEndSec == 0){
            timeSection.nEndHour    = 23;
            timeSection.nEndMin     = 59;
            timeSection.nEndSec     = 59;
        }
        return formatTimeSection(timeSection);
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public static Date netTimeToDayStart(NET_TIME netTIME) {
        // Same conversion as netTimeToDate with the time fields dropped, giving local midnight of
        // that day.
        Date date = new Date((int) netTIME.dwYear - 1900, (int) netTIME.dwMonth - 1, (int) netTIME.dwDay,0, 0, 0);
        return date;
    }

    public static long netTimeToEpochSeconds(NET_TIME netTIME) {
        Date date = new Date((int) netTIME.dwYear - 1900, (int) netTIME.dwMonth - 1, (int) netTIME.dwDay, (int) netTIME.dwHour, (int) netTIME.dwMinute, (int) netTIME.dwSecond);
        // Integer division drops the milliseconds.
        return date.getTime()/1000;
    }

    public static String reformatDateTime(String date, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing failed, c keeps the current time, so the result describes now.
        Calendar c = Calendar.getInstance();
        if(parsedDate != null){
            c.setTime(parsedDate);
        }

        // Produces 14 digits, yyyyMMddHHmmss, in 24-hour form with zero padding.
        String result = String.format(Locale.US, "%04d%02d%02d%02d%02d%02d",
                c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        return result;
    }

    public static Date copyDate(Date src){
        // A separate instance with the same instant, so later setter calls on either leave the
        // other unchanged.
        return new Date(src.getTime());
    }

    /** The date moved by value units of the Calendar field (as addToDate). */
    public static Date add(Date date, int calendarField, int value) {
        return addToDate(date, calendarField, value);
    }

    /**
     * Same as dateToCalendar: a default-zone Calendar set to the date.
     */
    public static Calendar toCalendar(Date date) {
        return dateToCalendar(date);
    }

    /** Seconds since the epoch of a device time (as netTimeToEpochSeconds). */
    public static long toSeconds(NET_TIME netTime) {
        return netTimeToEpochSeconds(netTime);
    }

    /** A date as the device's time (as dateToNetTime). */
    public static NET_TIME toNetTime(Date date) {
        return dateToNetTime(date);
    }
}
