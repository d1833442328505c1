package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Has a single switch for function control.
 */
public interface FuncControlProvider extends Initializer {
    /**
     * Takes no arguments, so it reports one global state.
     */
    boolean isFuncEnabled();
}
