package com.mm.android.direct.cloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push registration with the cloud: whether this phone's push id was sent to the cloud and
 * whether push is registered, and which account the push id is bound to.
 */
public class CloudPushState {
    private static final String PREFS = "cloud_push_state";
    private static volatile boolean pushIdSent = false;
    private static volatile boolean pushRegistered = false;
    private static volatile String boundAccount = "";

    public static boolean isPushIdSent() {
        return pushIdSent;
    }

    public static void setPushIdSent(boolean sent) {
        pushIdSent = sent;
    }

    public static boolean isPushRegistered() {
        return pushRegistered;
    }

    public static void setPushRegistered(boolean registered) {
        pushRegistered = registered;
    }

    /**
     * Binds push to the signed-in account; a new account means the push id has to be sent again.
     */
    public static void bindAccount(String account, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String last = sp.getString("account", "");
        if (!last.equals(account)) {
            pushIdSent = false;
            sp.edit().putString("account", account).apply();
        }
        boundAccount = account;
    }

    public static String getBoundAccount() {
        return boundAccount;
    }
}
