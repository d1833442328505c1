package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formats of the app and its cloud server. The date helpers on NET_TIME/Date (formatDate,
 * parseDate, ...) are those of com.mm.logic.utility.TimeUtils; this class adds the server and
 * display forms. Server times are local "yyyy-MM-dd HH:mm:ss" strings; in the app they are epoch
 * milliseconds.
 */
public class TimeUtils extends com.mm.logic.utility.TimeUtils {
    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static String formatWith(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static long parseWith(String text, String pattern) {
        if (text == null || text.length() == 0) {
            return 0L;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** Epoch milliseconds to the server's local time string. */
    public static String formatTime(long millis) {
        return formatWith(millis, SERVER_FORMAT);
    }

    public static String formatTime(long millis, String pattern) {
        return formatWith(millis, pattern);
    }

    public static String format(long millis, String pattern) {
        return formatWith(millis, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatWith(millis, pattern);
    }

    /** The server's local time string to epoch milliseconds; 0 when empty or unreadable. */
    public static long parseTime(String serverTime) {
        return parseWith(serverTime, SERVER_FORMAT);
    }

    public static long parseMessageTime(String serverTime) {
        return parseTime(serverTime);
    }

    public static long parseLocalTime(String serverTime) {
        return parseTime(serverTime);
    }

    /** The server time string as shown in lists (unchanged when it cannot be read). */
    public static String formatTimeString(String serverTime) {
        long t = parseTime(serverTime);
        return t == 0L ? serverTime : formatTime(t);
    }

    /** Epoch milliseconds to the server's time string, for requests. */
    public static String toServerTime(long millis) {
        return formatTime(millis);
    }

    public static String dateToString(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Date stringToDate(String text, String pattern) {
        long t = parseWith(text, pattern);
        return new Date(t);
    }

    /** The current time in a printf form with year, month, day, hour, minute, second. */
    public static String getCurrentTime(String printfFormat) {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, printfFormat, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
    }

    public static String formatCurrentTime(String printfFormat) {
        return getCurrentTime(printfFormat);
    }

    /** Seconds to "HH:mm:ss". */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    public static String formatDuration(long seconds) {
        return formatSeconds(seconds);
    }

    /** The device-local time offset from UTC, in hours (as the push registration sends it). */
    public static int getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    /** The phone's language in the server's form, e.g. "en_US". */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /** True while the month shown is before the current month (so "next month" may be pressed). */
    public static boolean isBeforeCurrentMonth(Calendar shown) {
        Calendar now = Calendar.getInstance();
        return shown.get(Calendar.YEAR) < now.get(Calendar.YEAR)
                || (shown.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && shown.get(Calendar.MONTH) < now.get(Calendar.MONTH));
    }

    /** A day can be chosen when it is not after today. */
    public static boolean isAvailable(Calendar day) {
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        return !day.after(end);
    }

    /** A UTC server time string to the phone's local time string. */
    public static String convertTime(String utcTime) {
        if (utcTime == null || utcTime.length() == 0) {
            return utcTime;
        }
        SimpleDateFormat utc = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(utc.parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }

    /**
     * A server time read as if it were local (epoch ms of the UTC wall-clock time) to the phone's
     * local time, as convertTime(String) does for the text form.
     */
    public static long convertTime(long utcMillis) {
        return utcMillis + TimeZone.getDefault().getOffset(utcMillis);
    }

    /**
     * Message times: today's in todayPattern, yesterday's as the "yesterday" word plus time when a
     * word is given, older ones in otherPattern.
     */
    public static String formatDisplayTime(Context context, long millis, String todayPattern,
                                           String yesterdayWord, String otherPattern) {
        Calendar now = Calendar.getInstance();
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) == t.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR)) {
            return formatWith(millis, todayPattern);
        }
        now.add(Calendar.DAY_OF_YEAR, -1);
        if (yesterdayWord != null && now.get(Calendar.YEAR) == t.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR)) {
            return yesterdayWord + " " + formatWith(millis, todayPattern);
        }
        return formatWith(millis, otherPattern);
    }
}
