/*
 * Drives BaseHandler subclasses through Robolectric's main looper, which runs a queued message
 * only when a test idles it. Recorder turns each callback into a string, so a test can assert the
 * exact order of the calls. runAndWait hands a HandlerTask to TaskRunner and drains the looper
 * until the task's messages arrive. The other tests send messages straight to a handler: one
 * checks which error codes post a SecondaryEvent, the other checks that cancel stops delivery.
 */
package com.mm.android.mobilecommon.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.task.TaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A business call run in the background reports to its handler on the main thread: a result as
 * what=1, a BusinessException as what=2 with its code, which goes through handleError first; a
 * cancelled handler hears nothing; only an authentication failure (code 3) ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseHandlerTest {

    /**
     * Each callback appends one entry. The error entry casts msg.obj, so any what=2 message sent
     * here must carry a BusinessException.
     */
    static class Recorder extends BaseHandler {
        final List<String> calls = new ArrayList<>();

        @Override
        public void handleBusiness(Message msg) {
            calls.add("business:" + msg.what + ":" + msg.arg1);
        }

        @Override
        public void handleError(Message msg) {
            calls.add("error:" + ((BusinessException) msg.obj).errorCode);
        }

        @Override
        public void handleFinally(Message msg) {
            calls.add("finally");
        }
    }

    /**
     * The task runs off the test thread, so its messages reach the main looper some time later. A
     * hundred rounds of sleeping 20 ms and then idling give the task about two seconds to post
     * before the test reads the calls.
     */
    private static void runAndWait(TaskRunner runner, HandlerTask task) throws InterruptedException {
        runner.execute(task);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void resultAndFailureReachTheHandler() throws Exception {
        final Recorder handler = new Recorder();
        TaskRunner runner = new TaskRunner();
        runAndWait(runner, new HandlerTask(handler) {
            @Override
            public void doBusiness() {
                handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
            }
        });
        runAndWait(runner, new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                throw new BusinessException(2026);
            }
        });
        // The successful task gives business with what 1 and arg1 0, then finally. The failing
        // task gives handleError with code 2026 first, then handleBusiness with what 2 and the
        // code in arg1, then finally.
        assertEquals("business:1:0", handler.calls.get(0));
        assertEquals("finally", handler.calls.get(1));
        assertEquals("error:2026", handler.calls.get(2));
        assertEquals("business:2:2026", handler.calls.get(3));
        assertEquals("finally", handler.calls.get(4));
    }

    /** Counts the session-end events. */
    public static class SessionWatcher {
        int ended;

        /**
         * EventBus finds this method by its annotation once the watcher is registered, and each
         * SecondaryEvent posted adds one.
         */
        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.mm.android.mobilecommon.eventbus.event.SecondaryEvent event) {
            ended++;
        }
    }

    @Test
    public void onlyAnAuthFailureEndsTheSession() {
        SessionWatcher watcher = new SessionWatcher();
        // The default bus is shared by every test in the run, so the finally block unregisters the
        // watcher even when an assert fails.
        org.greenrobot.eventbus.EventBus.getDefault().register(watcher);
        try {
            com.mm.android.mobilecommon.base.handler.LCBusinessHandler handler =
                    new com.mm.android.mobilecommon.base.handler.LCBusinessHandler(
                            org.robolectric.RuntimeEnvironment.getApplication()) {
                        @Override
                        public void handleBusiness(Message msg) {
                        }
                    };
            // A success, and a failure whose code 7 sits in both arg1 and the exception, must
            // leave the count at zero after the looper runs them.
            handler.obtainMessage(1, 0, 0).sendToTarget();
            handler.obtainMessage(2, 7, 0, new BusinessException(7)).sendToTarget();
            ShadowLooper.idleMainLooper();
            assertEquals(0, watcher.ended);
            // Only this message, carrying code 3, raises the count, and by exactly one.
            handler.obtainMessage(2, 3, 0, new BusinessException(3)).sendToTarget();
            ShadowLooper.idleMainLooper();
            assertEquals(1, watcher.ended);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(watcher);
        }
    }

    @Test
    public void cancelledHandlerHearsNothing() {
        Recorder handler = new Recorder();
        // Both messages wait in the queue until idleMainLooper, so the first one is already queued
        // when cancel runs. The empty list therefore shows that cancellation also drops messages
        // sent before it.
        handler.obtainMessage(1).sendToTarget();
        handler.cancel();
        handler.obtainMessage(1).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertTrue(handler.calls.isEmpty());
        assertTrue(handler.isCancelled());
    }
}
