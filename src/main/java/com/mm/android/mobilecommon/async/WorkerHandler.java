/*
 * Posts Runnables to one HandlerThread that a static initializer starts once per process. Each
 * instance from create owns its own Handler on that thread, so tasks from all instances run one at
 * a time.
 */
package com.mm.android.mobilecommon.async;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 利用HandlerThread的异步工具类
 * <p>
 * 使用案例:
 * WorkerHandler thread = WorkerHandler.create();
 * thread.post(runnable);
 * <p>
 * 取消当前所有未执行的任务时调用 {@link #cancelAll()}
 * 所有实例共享同一线程
 */
public class WorkerHandler {
    /**
     * 静态线程，进程内共享
     */
    private static HandlerThread thread;

    static {
        thread = new HandlerThread("handlerThread");
        thread.start();
    }

    private Handler handler;

    private WorkerHandler() {
        // getLooper waits for the started thread's looper, and if it returns null the Handler
        // falls back to the calling thread's looper.
        if (thread.getLooper() != null) {
            handler = new Handler(thread.getLooper());
        } else {
            handler = new Handler();
        }
    }

    /**
     * 创建新的Handler，HandlerThread不变
     */
    public static WorkerHandler create() {
        return new WorkerHandler();
    }

    /**
     * 提交任务到线程
     */
    public void post(Runnable task) {
        handler.post(task);
    }

    /**
     * 取消当前线程的所有任务
     */
    public void cancelAll() {
        // Removes only items queued through this instance's Handler; tasks posted by other
        // instances on the shared thread remain.
        handler.removeCallbacksAndMessages(null);
    }
}
