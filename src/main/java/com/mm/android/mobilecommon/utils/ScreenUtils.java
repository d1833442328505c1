package com.mm.android.mobilecommon.utils;

/**
 * Screen measures under the name some screens use: see DensityUtils.
 */
public class ScreenUtils extends DensityUtils {
}
