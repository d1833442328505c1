/*
 * Gives each caller its own Handler on one shared background HandlerThread started at class load,
 * so posted runnables run one at a time there.
 */
package com.mm.android.direct.commonmodule.handler;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerHandler {

    private static HandlerThread handlerThread = new HandlerThread("handlerThread");
    private Handler handler;

    // 代码段调用HandlerThread的start方法
    static {
        handlerThread.start();
    }

    private WorkerHandler() {
        // getLooper可能返回null
        if (null != handlerThread.getLooper()) {
            handler = new Handler(handlerThread.getLooper());
        } else {
            // The fallback binds to the calling thread's looper instead.
            handler = new Handler();
        }
    }

    public static WorkerHandler getInstance() {
        // Each call makes a new instance, so cancelAll clears only the tasks posted through that
        // instance.
        return new WorkerHandler();
    }

    // 用于向HandlerThread发送任务
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    // 取消所有任务
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }

}
