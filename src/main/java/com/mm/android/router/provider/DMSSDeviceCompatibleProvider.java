/*
 * Declares a single provider method that returns an int version number.
 */
package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;

public interface DMSSDeviceCompatibleProvider extends Initializer {
    int getCompatibleVersion();
}
