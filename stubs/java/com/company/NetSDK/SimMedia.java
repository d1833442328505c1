package com.company.NetSDK;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device SDK (com.company.NetSDK, not served): the media of a simulated
 * device. A channel records by its record plan ("Record" config): every section of the plan with
 * a record kind set gives record files, one per hour, up to now. Files hold a short text in place
 * of video.
 */
final class SimMedia {
    /** record file types: general, alarm, motion. */
    static final int GENERAL = 0;
    static final int ALARM = 1;
    static final int MOTION = 2;

    private SimMedia() {
    }

    /** The content of a snapshot. */
    static byte[] picture(String label) {
        return ("JPEG " + label).getBytes(StandardCharsets.UTF_8);
    }

    /** The content of a record file. */
    static byte[] record(NET_RECORDFILE_INFO file) {
        return ("DAV " + String.valueOf(file.filename).trim() + " " + file.starttime + " " + file.endtime)
                .getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The files a channel recorded between start and end, by its plan. Each plan section (mask 4
     * general, 2 alarm, 1 motion) records in one-hour files; nothing is recorded after now.
     */
    static List<NET_RECORDFILE_INFO> records(SimDevice d, int channel, NET_TIME start, NET_TIME end, int stream) {
        List<NET_RECORDFILE_INFO> out = new ArrayList<>();
        if (!d.isVideoChannel(channel)) {
            return out;
        }
        CFG_RECORD_INFO plan = d.recordPlan(channel);
        long from = millis(start);
        long to = Math.min(millis(end), System.currentTimeMillis());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (; day.getTimeInMillis() < to; day.add(Calendar.DAY_OF_MONTH, 1)) {
            int weekDay = day.get(Calendar.DAY_OF_WEEK) - 1;
            if (weekDay >= plan.stuTimeSection.length) {
                continue;
            }
            for (CFG_TIME_SECTION s : plan.stuTimeSection[weekDay]) {
                int type = (s.dwRecordMask & 4) != 0 ? GENERAL : (s.dwRecordMask & 2) != 0 ? ALARM
                        : (s.dwRecordMask & 1) != 0 ? MOTION : -1;
                if (type < 0) {
                    continue;
                }
                long sFrom = day.getTimeInMillis() + ((s.nBeginHour * 60L + s.nBeginMin) * 60 + s.nBeginSec) * 1000;
                long sTo = day.getTimeInMillis() + ((s.nEndHour * 60L + s.nEndMin) * 60 + s.nEndSec) * 1000;
                long dayStart = day.getTimeInMillis();
                for (long t = sFrom; t < sTo; t = dayStart + ((t - dayStart) / 3600000 + 1) * 3600000) {
                    long fileEnd = Math.min(sTo, dayStart + ((t - dayStart) / 3600000 + 1) * 3600000);
                    if (fileEnd <= from || t >= to) {
                        continue;
                    }
                    out.add(file(channel, t, Math.min(fileEnd, to), type, stream));
                }
            }
        }
        return out;
    }

    private static NET_RECORDFILE_INFO file(int channel, long from, long to, int type, int stream) {
        NET_RECORDFILE_INFO f = new NET_RECORDFILE_INFO();
        f.ch = channel;
        f.starttime = time(from);
        f.endtime = time(to);
        f.nRecordFileType = (byte) type;
        f.bRecType = (byte) stream;
        f.size = (int) ((to - from) / 1000) * 64;
        f.driveno = 0;
        f.startcluster = (int) (from / 1000 % 1000000);
        SimData.putString(String.format(Locale.US, "/mnt/dvr/%s/%03d/dav/%02d/%02d.%02d.%02d-%02d.%02d.%02d[%c].dav",
                String.format(Locale.US, "%04d-%02d-%02d", f.starttime.dwYear, f.starttime.dwMonth, f.starttime.dwDay),
                channel + 1, f.starttime.dwHour, f.starttime.dwHour, f.starttime.dwMinute, f.starttime.dwSecond,
                f.endtime.dwHour, f.endtime.dwMinute, f.endtime.dwSecond, type == GENERAL ? 'R' : type == ALARM ? 'A' : 'M'),
                f.filename);
        return f;
    }

    static long millis(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    static NET_TIME time(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        NET_TIME t = new NET_TIME();
        t.setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        return t;
    }
}
