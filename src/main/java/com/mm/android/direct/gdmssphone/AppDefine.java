/*
 * Holds an app-wide processor count, read once at class load, and a set of centre-icon display
 * modes.
 */
package com.mm.android.direct.gdmssphone;

public interface AppDefine {
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    enum CENTER_ICON_MODE {
        NORMAL, REFRASH, PROGRESSBAR, NONE
    }
}
