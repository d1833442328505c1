/*
 * Runs Observable.OnSubscribe work off the main thread and delivers its results on the Android
 * main thread. Every subscription it creates goes into one CompositeSubscription, so all of them
 * can be cancelled together. subscribeOnMain and subscribeWithAction run their work on this
 * manager's own thread pool, while subscribeOnIo uses RxJava's shared io scheduler. unsubscribeAll
 * cancels the composite but does not replace it, so in RxJava 1 any subscription added afterwards
 * is unsubscribed as soon as it is added.
 */
package com.mm.android.mobilecommon.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RxTaskManager {
    Executor ioExecutor;
    CompositeSubscription subscriptions;

    public RxTaskManager() {
        // Each manager has its own pool of 5 threads, whose idle threads time out and are released.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        ioExecutor = pool;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Subscribes with no callbacks, so emitted items are discarded; onTerminateDetach drops the
     * links between source and subscriber once the stream ends.
     */
    public Subscription subscribeOnMain(Observable.OnSubscribe runnable) {
        Observable rx = Observable.create(runnable);
        Subscription subscription = rx.subscribeOn(Schedulers.from(ioExecutor))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread()).subscribe();
        subscriptions.add(subscription);
        return subscription;
    }

    /**
     * Works like subscribeOnMain, except that each emitted item is passed to action on the main
     * thread.
     */
    public Subscription subscribeWithAction(Action1 action, Observable.OnSubscribe runnable) {
        Observable rx = Observable.create(runnable);
        Subscription subscription = rx.subscribeOn(Schedulers.from(ioExecutor))
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(action);
        subscriptions.add(subscription);
        return subscription;
    }

    /**
     * The checks make repeated calls harmless.
     */
    public void unsubscribeAll() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }


    /**
     * Registers a subscription created elsewhere, so unsubscribeAll cancels it too.
     */
    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public Subscription subscribeOnIo(Observable.OnSubscribe runnable) {
        Observable rx = Observable.create(runnable);
        Subscription subscription = rx
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe();
        subscriptions.add(subscription);
        return subscription;
    }
}
