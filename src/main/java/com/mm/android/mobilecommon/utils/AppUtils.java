package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.model.ActionEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide helpers: posting an ActionEvent (tags in ActionEvent) and the app's version name.
 */
public class AppUtils {

    public static void postEvent(String tag) {
        EventBus.getDefault().post(new ActionEvent(tag));
    }

    public static void postEvent(String tag, Bundle bundle) {
        EventBus.getDefault().post(new ActionEvent(tag, bundle));
    }

    /** The versionName of the installed app, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
