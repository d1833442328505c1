/*
 * Declares one call that starts adding a device from a Context and an int type.
 */
package com.mm.android.router.provider;

import android.content.Context;

import com.mm.android.mobilecommon.base.Initializer;

public interface DeviceAddProvider extends Initializer {
    void startAddDevice(Context context, int type);
}
