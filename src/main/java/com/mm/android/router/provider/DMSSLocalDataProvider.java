package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Settings and status for local data storage, reached under /MainModule.
 */
public interface DMSSLocalDataProvider extends Initializer {
    int getSplitMode();

    void setDefaultPreviewIndex(int index);

    /**
     * Takes the device id and its type: type 0 clears its push messages, 1 its door messages.
     */
    void deleteDeviceData(int deviceId, int type);

    void setDeviceTimeInfo(String timeInfo);

    void setNonWifiPlayAllowed(boolean allowed);

    int getDisplayMode();

    void savePushRecord(String record);

    void setPreviewRestorePending(boolean pending);

    /**
     * Seconds of video to play before a push event.
     */
    int getPrePlayTime();

    void setOverlayVisible(boolean visible);

    void setTimeChanged(boolean changed);

    boolean isHardwareDecode();

    int getSEnhanceMode();

    boolean isNonWifiPlayAllowed();

    boolean isPreviewRestoreEnabled();

    boolean isPreviewRestorePending();

    int getDefaultPreviewIndex();

    String getPushRecord();

    boolean isEasyViewer();

    boolean isEasyViewerPlus();

    // Other names that callers use for the methods above.

    default void setDeviceState(int deviceId, int type) {
        deleteDeviceData(deviceId, type);
    }

    default void setPreviewOverlayShown(boolean visible) {
        setOverlayVisible(visible);
    }

    default int getEnhanceMode() {
        return getSEnhanceMode();
    }

    default boolean isImportEnabled() {
        return isEasyViewer();
    }

    default boolean isImportAllowed() {
        return isEasyViewerPlus();
    }
}
