/*
 * Stores a playback start time, end time and type in the private "play_config" shared preferences
 * through one shared instance. Each setter writes a single key and saves with apply, which returns
 * before the write reaches disk. Reads fall back to an empty string for the times and -1 for the
 * type when a key is absent, and clear removes all three keys in one edit.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.session.ProviderLocator;

public class PlaybackConfigStore {

    private String startTimeKey = "pbStartTime";
    private String endTimeKey = "pbEndTime";
    private String typeKey = "pbType";
    private SharedPreferences preferences;

    private PlaybackConfigStore() {
    }

    public static PlaybackConfigStore getInstance() {
        PlaybackConfigStore instance = Holder.INSTANCE;
        // The preferences handle is set here on every call, not in the constructor, so the store
        // must be reached through getInstance; until then every setter is skipped and every getter
        // returns its fallback.
        instance.preferences = ProviderLocator.getAppProvider().getAppContext().getSharedPreferences("play_config", Context.MODE_PRIVATE);
        return instance;
    }

    public void setPlaybackType(int type) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(typeKey, type);
            editor.apply();
        }
    }

    public void setStartTime(String value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(startTimeKey, value);
            editor.apply();
        }
    }

    public String getStartTime() {
        return (preferences != null ? preferences.getString(startTimeKey, "") : "");
    }

    public void setEndTime(String value) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(endTimeKey, value);
            editor.apply();
        }
    }

    public String getEndTime() {
        return (preferences != null ? preferences.getString(endTimeKey, "") : "");
    }

    public int getPlaybackType() {
        return (preferences != null ? preferences.getInt(typeKey, -1) : -1);
    }

    public void clear() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(startTimeKey);
            editor.remove(endTimeKey);
            editor.remove(typeKey);
            editor.apply();
        }
    }

    private static class Holder {
        private static final PlaybackConfigStore INSTANCE = new PlaybackConfigStore();
    }
}
