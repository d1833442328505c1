/*
 * Persists small app settings as SharedPreferences entries. Most methods open a named file in
 * private mode and read or write one key, and a reader only sees a setter's value when both use
 * the same file name and key string, so renaming either side loses the stored value. Several
 * unrelated flags share the "dss_config" file. Writers call commit, which blocks until the data is
 * written; saveSummerDefConfig uses apply instead. Alarm settings are stored per user by prefixing
 * the username to the file or key name.
 */
package com.mm.android.direct.commonmodule.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.buss.commonmodule.login.LoginModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppPreferences {

    // 获取指定路第一次进来的选择的配置
    public static String getFirstSelectCountry(Context context) {
        // An empty string means no country has been chosen yet.
        SharedPreferences sharedpre = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        return sharedpre.getString("isFirstSelectCountry", "");
    }

    /**
     * Writes the flag that isForceSelectCountry reads back from the same "is_force_select_country"
     * file and key.
     */
    public static void setForceSelectCountry(Context context, boolean isForceSelectCountry) {
        SharedPreferences sharedpre = context.getSharedPreferences("is_force_select_country", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putBoolean("isForceSelectCountry", isForceSelectCountry);
        editor.commit();
    }

    public static boolean isForceSelectCountry(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("is_force_select_country", Context.MODE_PRIVATE);
        // Defaults to true, so selection counts as forced until false has been stored here.
        return sharedpre.getBoolean("isForceSelectCountry", true);
    }

    // 第一次选择地区项配置
    public static void saveFirstSelectCountry(Context context, String str) {
        SharedPreferences sharedpre = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putString("isFirstSelectCountry", str);
        editor.commit();
        // Runs after commit, so the new country is already persisted when the login module
        // refreshes its P2P servers.
        LoginModule.getInstance().refreshP2pServers();
    }

    // push 订阅是否重新订阅
    public static boolean isNeedReSubscribe(Context mContext) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("isNeedReSubscribe_config", Context.MODE_PRIVATE);
        // Defaults to true: re-subscription is reported as needed until setNeedReSubscribe stores
        // false.
        return mSharedPreferences.getBoolean("isNeedReSubscribe", true);
    }

    // push 订阅是否重新订阅
    public static void setNeedReSubscribe(Context mContext, boolean isNeed) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("isNeedReSubscribe_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isNeedReSubscribe", isNeed);
        editor.commit();
    }

    public static void setFirstDoorChange(Context mContext, boolean isNeed) {
        // Shares the "is_first_change_subscribe" file with setFirstAlarmChange under a different
        // key; nothing in this class reads it back.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstDoorChange", isNeed);
        editor.commit();
    }

    public static void setFirstAlarmChange(Context mContext, boolean isNeed) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirstAlarmChange", isNeed);
        editor.commit();
    }

    /**
     * Uses the same "adddeviceconfig" file as saveSummerDefConfig, under a boolean key of its own.
     */
    public static void setSummerDefSet(Context context, boolean isNeed) {
        SharedPreferences.Editor editor = context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isSummerDefSet", isNeed);
        editor.commit();
    }

    public static boolean isFirstInstall(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("isFirstInstallShared", Context.MODE_PRIVATE);
        // Returns false when the key has never been written; this class has no setter for it.
        return sharedpre.getBoolean("isFirstInstall", false);
    }

    public static boolean isFirstAddDeviceInitTip(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("addDeviceInitTip", Context.MODE_PRIVATE);
        // Defaults to true, so the tip counts as not yet shown until false is stored.
        return mSharedPreferences.getBoolean("isFirstaddDeviceInitTip", true);
    }

    public static void setFirstAddDeviceInitTip(Context context, boolean isFirstInit) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("addDeviceInitTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Same file and key as isFirstAddDeviceInitTip; commit is chained directly onto
        // putBoolean.
        editor.putBoolean("isFirstaddDeviceInitTip", isFirstInit).commit();
    }

    public static void saveAlarmConfig(String username, Context mContext, ArrayList<Integer> mySet) {
        // A null or empty list writes nothing and leaves whatever was stored before.
        if (mySet != null && mySet.size() != 0) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences(username + "alarm_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            for (int mIndex = 0; mIndex < mySet.size(); mIndex++) {
                // Each element is stored under its index as a string key, so [3, 7] becomes "0"→3
                // and "1"→7 in the file named username + "alarm_config".
                editor.putInt(mIndex + "", mySet.get(mIndex));
            }
            editor.commit();
        }
    }

    /**
     * Reads keys "0", "1", … in order and stops at the first missing one or after 100 entries.
     * With "0"→3 and "1"→7 stored, it reads 3 and 7, finds "2" missing, and returns [3, 7].
     */
    public static ArrayList<Integer> getAlarmConfigList(String username, Context mContext) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(username + "alarm_config", Context.MODE_PRIVATE);
        ArrayList<Integer> mSet = null;
        int mCon = 100;
        for (int mIndex = 0; mIndex < mCon; mIndex++) {
            int mData = mSharedPreferences.getInt(mIndex + "", -1);
            // A missing key yields the default -1, so a stored value of -1 also ends the list at
            // that point.
            if (mData == -1) {
                break;
            }
            // The list is created only when a first value is found, so the result is null, not an
            // empty list, when key "0" is absent.
            if (mSet == null) {
                mSet = new ArrayList<>();
            }
            mSet.add(mData);
        }
        return mSet;
    }

    /**
     * myset must not be null. Values are stored as strings in a HashSet, so duplicates collapse
     * and order is lost; the key is username + "AlarmLoacl_Nums" in the "is_replace" file.
     */
    public static void saveAlarmLocalNums(Context context, String username, ArrayList<Integer> myset) {
        SharedPreferences sharedpre = context.getSharedPreferences("is_replace", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpre.edit();
        Set<String> mySet = new HashSet<>();
        for (int i = 0; i < myset.size(); i++) {
            mySet.add(String.valueOf(myset.get(i)));
        }
        edit.putStringSet(username + "AlarmLoacl_Nums", mySet);
        edit.commit();
    }

    public static HashSet<String> getAlarmLocalNums(Context context, String userName) {
        SharedPreferences sharedpre = context.getSharedPreferences("is_replace", Context.MODE_PRIVATE);
        HashSet<String> mySet = new HashSet<>();
        // When the key is absent, the fresh empty set passed as the default is returned.
        HashSet<String> set = (HashSet<String>) sharedpre.getStringSet(userName + "AlarmLoacl_Nums", mySet);
        return set;
    }

    public static boolean isEasyViewLite(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return sharedpre.getBoolean("easyviewlite", false);// default false
    }

    /**
     * Only ever stores true; no method here clears the flag again.
     */
    public static void setEasyViewLite(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putBoolean("easyviewlite", true);
        editor.commit();
    }

    public static boolean shouldShowRePush(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Defaults to true until disableRePush stores false under the same key.
        return sharedpre.getBoolean("show_re_push", true);
    }

    public static void disableRePush(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putBoolean("show_re_push", false);
        editor.commit();
    }

    public static boolean isPushAgreed(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Defaults to false until setPushAgreed stores true.
        return sharedpre.getBoolean("push_agress_p", false);// default false
    }

    public static void setPushAgreed(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putBoolean("push_agress_p", true);
        editor.commit();
    }

    // 设置登录状态
    public static void setLoginState(Context context, boolean isLogin) {
        // Login state goes to the "dss_password" file, not "dss_config"; this class never reads it
        // back.
        SharedPreferences.Editor editor = context.getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit();
        editor.putBoolean("IsLogin", isLogin);
        editor.commit();
    }

    public static void saveFavClickTip(Context context, String wrongImeil) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpre.edit();
        // getFavClickTip reads this value back and returns "" until it has been saved.
        editor.putString("fav_click_tip", wrongImeil);
        editor.commit();
    }

    public static String getFavClickTip(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return sharedpre.getString("fav_click_tip", "");
    }

    public static boolean isFlurryEnabled(Context context) {
        SharedPreferences sharedpre = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Defaults to false, and no setter for this key appears in this class.
        return sharedpre.getBoolean("flurryEnable", false);
    }

    public static void saveInMemoryPosition(Context mContext, String mPosition) {
        // prepareMessageCenter writes through this method, overwriting any position saved earlier.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("in_memory_position", Context.MODE_PRIVATE).edit();
        editor.putString("Position", mPosition);
        editor.commit();
    }

    public static void saveSummerDefConfig(Context context, String summerDefConfig) {
        SharedPreferences.Editor shared = context.getSharedPreferences("adddeviceconfig", Context.MODE_PRIVATE).edit();
        // apply returns before the write reaches disk, unlike the blocking commit used by the
        // other writers.
        shared.putString("summerDefConfig", summerDefConfig).apply();
    }

    /**
     * A push message is about to open the message centre: the remembered main page becomes the
     * camera page, whose message centre shows it (a later login notice then refers to it).
     */
    public static void prepareMessageCenter(Context context) {
        saveInMemoryPosition(context, "CCTV");
    }
}
