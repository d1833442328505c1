package com.mm.android.playmodule.mvp.presenter2;

import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.async.WorkerHandler;

import rx.Observable;

/**
 * Base of the live-preview model: the play data repository plus where its device and cloud calls
 * run. viewRef.post runs a call on the shared worker thread, in the order posted (PTZ start/stop
 * pulses must not overtake each other); viewRef.execute runs it on the IO scheduler. Results go
 * back through each call's Handler.
 */
public class BasePreviewPresenter extends PlayDataRepository {
    protected final Tasks viewRef = new Tasks();

    protected static class Tasks {
        private final WorkerHandler worker = WorkerHandler.create();
        private final RxTaskManager io = new RxTaskManager();

        public void post(final Observable.OnSubscribe task) {
            worker.post(new Runnable() {
                @Override
                public void run() {
                    task.call(null);
                }
            });
        }

        public void execute(Observable.OnSubscribe task) {
            io.subscribeOnIo(task);
        }

        public void cancelAll() {
            worker.cancelAll();
            io.unsubscribeAll();
        }
    }
}
