/*
 * Keeps general app settings in the private preferences file "general" through one lazily created
 * shared instance. Each getter returns a fixed default until its key is written, and each setter
 * stores the value with apply(). The local and cloud message filter types are stored under
 * separate keys, so changing one does not affect the other.
 */
package com.mm.android.direct.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * General settings of the app (preferences file "general"): play on mobile data, memory
 * playback, the last page and the local message filter.
 */
public class GeneralPreferences {
    /**
     * One instance per process, built on the first getInstance call.
     */
    private static GeneralPreferences instance;
    private final SharedPreferences preferences;

    private GeneralPreferences(Context context) {
        // The application context is used so the instance does not keep a reference to an
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("general", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GeneralPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new GeneralPreferences(context);
        }
        return instance;
    }

    /**
     * True when video may start on mobile data without asking.
     */
    public boolean isAutoPlayback() {
        return preferences.getBoolean("autoPlayback", false);
    }

    public void setAutoPlayback(boolean auto) {
        preferences.edit().putBoolean("autoPlayback", auto).apply();
    }

    public boolean isMemoryPlay() {
        return preferences.getBoolean("memoryPlay", false);
    }

    public void setMemoryPlay(boolean memoryPlay) {
        preferences.edit().putBoolean("memoryPlay", memoryPlay).apply();
    }

    /**
     * True until the memory playback question has been answered once.
     */
    public boolean isFirstSetMemoryPlay() {
        // Defaults to true, unlike the other flags, so the question counts as unanswered until
        // setFirstSetMemoryPlay(false) is stored.
        return preferences.getBoolean("firstSetMemoryPlay", true);
    }

    public void setFirstSetMemoryPlay(boolean first) {
        preferences.edit().putBoolean("firstSetMemoryPlay", first).apply();
    }

    public int getLastPageIndex() {
        // Returns -1 while no page index has been stored, which keeps that case apart from the
        // valid index 0.
        return preferences.getInt("lastPageIndex", -1);
    }

    public void setLastPageIndex(int index) {
        preferences.edit().putInt("lastPageIndex", index).apply();
    }

    public int getLocalMessageFilterType() {
        return preferences.getInt("localMessageFilterType", 0);
    }

    public void setLocalMessageFilterType(int type) {
        preferences.edit().putInt("localMessageFilterType", type).apply();
    }

    public int getCloudMessageFilterType() {
        // Kept apart from the local filter key, and both default to 0.
        return preferences.getInt("cloudMessageFilterType", 0);
    }

    public void setCloudMessageFilterType(int type) {
        preferences.edit().putInt("cloudMessageFilterType", type).apply();
    }
}
