/*
 * Saves and reads back a default config string and a flag saying whether it was set, both kept in
 * one private preferences file.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each value lives in the "adddeviceconfig" preferences file, opened in private mode.
 */
public class SummerConfigPrefs {

    public static void saveSummerDefConfig(Context context,String config) {
        SharedPreferences.Editor editor = context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE).edit();
        editor.putString("summerDefConfig",config);
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static void saveSummerDefSet(Context context, boolean isSummerDefSet) {
        SharedPreferences.Editor editor = context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isSummerDefSet", isSummerDefSet);
        // commit writes to disk on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public static boolean isSummerDefSet(Context context) {
        // Returns false until a flag has been saved.
        return context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE).getBoolean("isSummerDefSet", false);
    }

    public static String getSummerDefConfig(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE);
        // Returns an empty string if no config was saved.
        return sharedPreferences.getString("summerDefConfig","");
    }
}
