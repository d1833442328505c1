/*
 * Each createObject handle maps to one job in a static table. startConvert copies on a new thread.
 * stopConvert and destroyObject only set a flag checked between 8 KB reads, leaving a partial
 * target and no final 100 report.
 */
package com.lorreno.common.convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the maker's recording converter (dav to mp4, libCommonSDK). The recordings the
 * player stand-in writes are its own frame format whatever their extension, so "converting" writes
 * the same frames to the target file, on a thread of its own, reporting progress in percent and
 * errors: 5 source unreadable, 6 target not writable, 7 no space left.
 */
public class MediaConvert {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Job> JOBS = new HashMap<>();

    private static class Job {
        int index = -1;
        ConvertListener listener;
        volatile boolean stopped;
        Thread thread;
    }

    public static synchronized long createObject() {
        long h = NEXT.getAndIncrement();
        JOBS.put(h, new Job());
        return h;
    }

    public static synchronized void destroyObject(long handle) {
        Job job = JOBS.remove(handle);
        if (job != null) {
            job.stopped = true;
        }
    }

    private static synchronized Job job(long handle) {
        return JOBS.get(handle);
    }

    public static void setIndex(int index, long handle) {
        Job job = job(handle);
        if (job != null) {
            job.index = index;
        }
    }

    public static void setListener(ConvertListener listener, long handle) {
        Job job = job(handle);
        if (job != null) {
            job.listener = listener;
        }
    }

    /** 0 when the conversion started, -1 when the source is missing or a conversion runs. */
    public static int startConvert(final String source, final String target, int timeout, long handle) {
        final Job job = job(handle);
        if (job == null || source == null || target == null || !new File(source).isFile()) {
            return -1;
        }
        if (job.thread != null && job.thread.isAlive()) {
            return -1;
        }
        job.stopped = false;
        job.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(job, new File(source), new File(target));
            }
        }, "MediaConvert-" + job.index);
        job.thread.start();
        return 0;
    }

    private static void copy(Job job, File source, File target) {
        long total = source.length();
        File dir = target.getParentFile();
        if (dir != null && dir.getUsableSpace() < total && dir.exists()) {
            report(job, 7, true);
            return;
        }
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int last = -1;
                int n;
                while (!job.stopped && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total == 0 ? 100 : (int) (done * 100 / total);
                    if (percent != last && percent < 100) {
                        last = percent;
                        report(job, percent, false);
                    }
                }
            } catch (IOException e) {
                report(job, 6, true);
                return;
            }
        } catch (IOException e) {
            report(job, 5, true);
            return;
        }
        if (!job.stopped) {
            report(job, 100, false);
        }
    }

    private static void report(Job job, int value, boolean error) {
        ConvertListener l = job.listener;
        if (l == null) {
            return;
        }
        if (error) {
            l.onConvertError(value, job.index);
        } else {
            l.onConvertProgress(value, job.index);
        }
    }

    public static int stopConvert(long handle) {
        Job job = job(handle);
        if (job == null) {
            return -1;
        }
        job.stopped = true;
        return 0;
    }
}
