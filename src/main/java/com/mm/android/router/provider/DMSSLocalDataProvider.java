package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Settings and status for local data storage, reached under /MainModule.
 */
public interface DMSSLocalDataProvider extends Initializer {
    int getCacheSize();

    void setCacheSize(int size);

    /**
     * Takes start and end as ints. Which ends of the range are inclusive is left to the
     * implementation.
     */
    void setRange(int start, int end);

    void setLocalPath(String path);

    void setAutoSave(boolean autoSave);

    int getMaxCount();

    void setDataFolder(String folder);

    void setEnabled(boolean enabled);

    /**
     * Returned as an int, so the value is bounded by the int range.
     */
    int getUsedSpace();

    void setSyncEnabled(boolean enabled);

    void setVisible(boolean visible);

    boolean isLocked();

    int getSortMode();

    boolean isEmpty();

    boolean isReady();

    boolean isSupported();

    int getVersion();

    String getFolderName();

    boolean isExpired();

    boolean isOnline();
}
