package com.mm.android.mobilecommon.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The common module's screens that are alive, in the order they were created (each adds itself in
 * onCreate and removes itself in onDestroy).
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
