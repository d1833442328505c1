/*
 * Submits Runnables to one process-wide thread pool, created lazily on first use, whose threads
 * run at Android background priority.
 */
package com.mm.android.mobilecommon.base;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutor {

    private static volatile ExecutorService executor;

    public static Future<?> submit(Runnable task) {
        // In this double-checked locking, the volatile field lets the unlocked check see a fully
        // built pool, and the locked re-check stops two first callers from each creating one.
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    // The pool size is twice the processor count, so 4 cores give 8 threads.
                    executor = Executors.newFixedThreadPool(
                            Runtime.getRuntime().availableProcessors() * 2, new PriorityThreadFactory());
                }
            }
        }
        return executor.submit(task);
    }

    static class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            // The wrapped Runnable is the pool's worker loop rather than a task, so the priority
            // is set once per thread.
            return new Thread(new PriorityRunnable(r));
        }
    }

    static class PriorityRunnable implements Runnable {
        Runnable task;

        public PriorityRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }
    }

}
