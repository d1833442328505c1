package com.mm.android.mobilecommon.utils;

/**
 * The app's debug log under the name some screens use: see com.velvara.log.Logger2.
 */
public class Logger extends com.velvara.log.Logger2 {
}
