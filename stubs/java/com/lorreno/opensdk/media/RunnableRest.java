package com.lorreno.opensdk.media;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the maker's SDK task queue: a task added under a queue name runs on that queue's own
 * background thread, in the order added. A stop task (type 2) cancels start tasks (type 1) of the
 * same queue that have not begun yet, as a stop makes them pointless.
 */
public abstract class RunnableRest implements Runnable {
    public static final int TASK_START = 1;
    public static final int TASK_STOP = 2;

    private static final Map<String, ExecutorService> QUEUES = new HashMap<>();
    private static final Map<String, java.util.List<Future<?>>> PENDING_STARTS = new HashMap<>();

    /**
     * The task body; instanceIndex is the time the task was taken from the queue (ms).
     */
    public abstract void run(long instanceIndex);

    @Override
    public void run() {
        run(System.currentTimeMillis());
    }

    /**
     * @param queue    name of the queue, e.g. "Talk" or "12Download"
     * @param taskType 1 start, 2 stop
     * @param flag     kept for the SDK's signature (the maker's library uses it for priority)
     */
    public static void addTask(RunnableRest task, String queue, int taskType, int flag) {
        if (task == null) {
            return;
        }
        String key = queue == null ? "" : queue;
        synchronized (QUEUES) {
            ExecutorService executor = QUEUES.get(key);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                QUEUES.put(key, executor);
            }
            java.util.List<Future<?>> starts = PENDING_STARTS.get(key);
            if (starts == null) {
                starts = new java.util.ArrayList<>();
                PENDING_STARTS.put(key, starts);
            }
            if (taskType == TASK_STOP) {
                for (Future<?> f : starts) {
                    f.cancel(false);
                }
                starts.clear();
                executor.submit(task);
            } else {
                starts.add(executor.submit(task));
            }
        }
    }

    /**
     * A server configuration (JSON) is usable when it names a host and a port above 0.
     */
    public static boolean checkServerConfig(String serverConfig) {
        if (TextUtils.isEmpty(serverConfig)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(serverConfig);
            String host = obj.optString("host", obj.optString("Host", ""));
            int port = obj.optInt("port", obj.optInt("Port", 0));
            return !TextUtils.isEmpty(host) && port > 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
