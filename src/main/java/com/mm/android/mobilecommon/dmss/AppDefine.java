/*
 * Shared constants: the device's processor count, read once when the interface initialises, and
 * two enums.
 */
package com.mm.android.mobilecommon.dmss;

public interface AppDefine {
    int processorCount = Runtime.getRuntime().availableProcessors();
    public static enum CENTER_ICON_MODE {
        NORMAL, REFRASH, PROGRESSBAR, NONE
    }
    public static enum PlayType {
        preview, playback,playback_img,playback_video,door,door_calling,cloud,file,message
    }
}
