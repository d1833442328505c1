/*
 * Implements Initializer: init creates a new RxTaskManager and keeps the given context, storing
 * both in public fields for other code to read.
 */
package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.async.RxTaskManager;

public class AppInitializer implements Initializer {
    public RxTaskManager component;
    public Context context;

    public AppInitializer() {
        super();
    }

    @Override
    public void init(Context context) {
        this.component = new RxTaskManager();
        this.context = context;
    }
}
