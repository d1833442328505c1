package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Has a single switch for function control.
 */
public interface FuncControlProvider extends Initializer {
    /**
     * True when the app offers only the public cloud storage (no private cloud of its own).
     */
    boolean isPublicCloudOnly();
}
