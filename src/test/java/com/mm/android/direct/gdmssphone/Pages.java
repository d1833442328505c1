package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages (activities) a test builds, ended before the test returns as the system ends them:
 * finished, then paused, stopped and destroyed, newest first, and the main thread's work they left
 * run. Robolectric ends none of them itself: a page left up keeps its window, and a load of its
 * that comes back later lays that window out in a later test. Build pages with {@link #build}
 * and end them with the rule: {@code @Rule public final Pages pages = new Pages();}
 */
public final class Pages extends ExternalResource {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    public static <T extends Activity> ActivityController<T> build(Class<T> type) {
        return keep(Robolectric.buildActivity(type));
    }

    public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        return keep(Robolectric.buildActivity(type, intent));
    }

    private static <T extends Activity> ActivityController<T> keep(ActivityController<T> page) {
        OPEN.add(page);
        return page;
    }

    @Override
    protected void after() {
        ShadowLooper.idleMainLooper();
        try {
            for (int i = OPEN.size() - 1; i >= 0; i--) {
                ActivityController<?> page = OPEN.get(i);
                page.get().finish();
                page.close();
            }
        } finally {
            OPEN.clear();
        }
        ShadowLooper.idleMainLooper();
    }
}
