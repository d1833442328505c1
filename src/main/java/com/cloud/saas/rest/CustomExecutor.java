/*
 * Runs URL lookups on one shared thread pool that is built the first time getInstance is called.
 * Callers hand a Callable to sumbit and read its result from the returned Future.
 */
package com.cloud.saas.rest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义线程池,目前用于获取多个URL
 * 注:每次定义的数量需考虑情况，线程池容量,机器的性能无法开太多
 *
 */

public class CustomExecutor {

    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile CustomExecutor sInstance;
    private ExecutorService mThreadPool;

    private CustomExecutor(int corePoolSize,int maxPoolSize){
        // The core size is fixed at 8, the maximum size comes from corePoolSize and the queue
        // bound from maxPoolSize. With (12, 12), once 8 threads are busy and 12 tasks are queued,
        // the next task starts a ninth thread. When 12 threads run and the queue is full, the
        // oldest queued task is discarded and the pool never runs it.
        mThreadPool = new ThreadPoolExecutor(8, corePoolSize,
                60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(maxPoolSize), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static CustomExecutor getInstance(){
        if (sInstance == null) {
            synchronized(CustomExecutor.class) {
                if (sInstance == null) {
                    // Both sizes are 12 here, so the pool runs at most 12 threads and queues up to
                    // 12 waiting tasks.
                    sInstance = new CustomExecutor(12, 12);
                }
            }
        }

        return sInstance;
    }


    public Future<? extends Object> sumbit(Callable<? extends Object> task){

       return mThreadPool.submit(task);
    }



}
