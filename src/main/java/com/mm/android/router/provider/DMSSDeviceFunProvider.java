/*
 * Declares two factories that each build a Fragment from a Bundle of arguments.
 */
package com.mm.android.router.provider;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.Initializer;

public interface DMSSDeviceFunProvider extends Initializer {
    Fragment createDeviceFunFragment(Bundle args);

    Fragment createDeviceFunDetailFragment(Bundle args);
}
