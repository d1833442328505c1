package com.mm.android.mobilecommon.task;

import com.mm.android.mobilecommon.async.RxTaskManager;

import rx.Observable;
import rx.functions.Action1;

/**
 * Runs jobs on background threads with results on the main thread: the task manager of
 * RxTaskManager, with the names the screens call.
 */
public class TaskRunner extends RxTaskManager {

    public void execute(HandlerTask task) {
        subscribeOnMain(task);
    }

    /** Runs request in the background and gives what it emits to callback on the main thread. */
    public <T> void subscribe(Action1<T> callback, Observable.OnSubscribe<T> request) {
        subscribeWithAction(callback, request);
    }
}
