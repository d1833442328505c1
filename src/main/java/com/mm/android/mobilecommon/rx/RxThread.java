package com.mm.android.mobilecommon.rx;

import com.mm.android.mobilecommon.async.RxTaskManager;

/**
 * Background work of a provider: the task manager of RxTaskManager (work on its threads, results
 * on the main thread, all cancelled by unsubscribeAll).
 */
public class RxThread extends RxTaskManager {
}
