package com.mm.android.mobilecommon.utils;

/**
 * The app's debug log under the name the common module uses: the same logger as
 * com.velvara.log.Logger2 (debug/info/warn/error, off unless debugging is enabled).
 */
public class Logger2 extends com.velvara.log.Logger2 {
}
