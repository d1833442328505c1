/*
 * Keeps the app's play, push and menu settings in the private preferences file "config" through
 * one shared instance that is created lazily. Every getter reads its key and returns a fixed
 * default when the key is absent, and every setter writes with apply(). The home menu is stored as
 * a comma-separated id string that getIndexMenu and setIndexMenu convert to and from an int array.
 * filterMenuItems works only on the list it is given and does not touch preferences.
 */
package com.mm.android.direct.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.direct.gdmssphone.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Local play and push settings of the app (preferences file "config"), plus the home menu.
 */
public class ConfigPreferences {
    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares one SharedPreferences.
     */
    private static ConfigPreferences instance;
    private final SharedPreferences preferences;

    private ConfigPreferences(Context context) {
        // Taking the application context keeps the singleton from holding on to whatever activity
        // asked first.
        preferences = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances; the context
     * passed after the first call is ignored.
     */
    public static synchronized ConfigPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPreferences(context);
        }
        return instance;
    }

    public int getPtz() {
        // Returns 5 until a value has been saved; the other int settings here default to 0.
        return preferences.getInt("ptz", 5);
    }

    public void setPtz(int ptz) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following get sees the new value.
        preferences.edit().putInt("ptz", ptz).apply();
    }

    public boolean isHardDecoding() {
        return preferences.getBoolean("hardDecoding", false);
    }

    public void setHardDecoding(boolean hardDecoding) {
        preferences.edit().putBoolean("hardDecoding", hardDecoding).apply();
    }

    public int getCaptureMode() {
        return preferences.getInt("captureMode", 0);
    }

    public void setCaptureMode(int mode) {
        preferences.edit().putInt("captureMode", mode).apply();
    }

    public int getPushTime() {
        return preferences.getInt("pushTime", 0);
    }

    public void setPushTime(int time) {
        preferences.edit().putInt("pushTime", time).apply();
    }

    public int getPrePlaybackTime() {
        return preferences.getInt("prePlaybackTime", 0);
    }

    public void setPrePlaybackTime(int time) {
        preferences.edit().putInt("prePlaybackTime", time).apply();
    }

    public int getDenoise() {
        return preferences.getInt("denoise", 0);
    }

    public void setDenoise(int denoise) {
        preferences.edit().putInt("denoise", denoise).apply();
    }

    public String getMsgId() {
        // Returns the empty string, not null, when no id has been saved.
        return preferences.getString("msgId", "");
    }

    public void setMsgId(String msgId) {
        preferences.edit().putString("msgId", msgId).apply();
    }

    /**
     * The last push shown, as "type::text::device::time::..."; the whole package goes to
     * setLastPackageMsg.
     */
    public void setLastMsg(String msg) {
        preferences.edit().putString("lastMsg", msg).apply();
    }

    public void setLastPackageMsg(String msg) {
        preferences.edit().putString("lastPackageMsg", msg).apply();
    }

    /**
     * Ids of the home menu as saved by the menu editor, which appends a trailing 7 that readers
     * drop.
     */
    public int[] getIndexMenu() {
        // Splits on commas and trims each part, so "0, 1,2" gives {0,1,2}. A part that is not an
        // integer, including the single empty part of an empty string, makes parseInt throw
        // NumberFormatException.
        String stored = preferences.getString("indexMenu", "0,1,2,3,7");
        String[] parts = stored.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i].trim());
        }
        return ids;
    }

    public void setIndexMenu(int[] ids) {
        // Joins the ids with commas and no spaces, for example {0,1,2,3} becomes "0,1,2,3", which
        // getIndexMenu parses back to the same array. An empty array stores an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids[i]);
        }
        preferences.edit().putString("indexMenu", sb.toString()).apply();
    }

    /**
     * Keeps the side-menu items in their order, each id once (the menu parser can repeat an item
     * whose id is missing).
     */
    public List<MenuItem> filterMenuItems(List<MenuItem> items) {
        // Keeps only the first item for each id and preserves the input order, so ids 1,2,1,3 give
        // 1,2,3. The input list is left unchanged.
        List<MenuItem> result = new ArrayList<MenuItem>();
        List<Integer> seen = new ArrayList<Integer>();
        for (MenuItem item : items) {
            if (!seen.contains(item.getId())) {
                seen.add(item.getId());
                result.add(item);
            }
        }
        return result;
    }
}
