package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Exposes only the current user's id.
 */
public interface UserProvider extends Initializer {
    /**
     * Returned as a long.
     */
    long getUserId();
}
