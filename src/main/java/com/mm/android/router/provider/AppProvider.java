package com.mm.android.router.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

/**
 * App-wide services reached through ProviderLocator.getAppProvider().
 */
public interface AppProvider extends Initializer {
    int getVersionCode();

    /**
     * Compares the running app against versionInfo and returns an int result.
     */
    int compareVersion(AppVersionInfo versionInfo);

    /**
     * Returns an ORMLite helper, so callers get database access tied to the given context.
     */
    OrmLiteSqliteOpenHelper getDatabaseHelper(Context context);

    String getStringForPage(Activity activity, int page, boolean flag);

    String getLocalizedString(String key);

    void setupActivity(Activity activity);

    void startActivityWithExtras(Activity activity, Bundle extras);

    void setHandler(Handler handler);

    /**
     * The event parameters are positional strings and ints, so argument order must match the
     * implementation.
     */
    void reportEvent(String event, int code, String category, int count, String label, String extra);

    void saveSetting(String key, String value);

    void setDebugMode(boolean debug);

    boolean isFragmentVisible(Fragment fragment);

    Context getContext();

    String getAppName(Context context);

    void closeActivity(Activity activity);

    void startActivityWithBundle(Activity activity, Bundle bundle);

    void removeSetting(String key);

    void updateSetting(String key, String value);

    String getAppChannel();

    void restartActivity(Activity activity, Bundle bundle);

    void clearSetting(String key);

    String getAppId();

    /**
     * Declared to throw a plain Exception, so callers must catch broadly.
     */
    void downloadFile(String url) throws Exception;

    String getDeviceToken();

    void setDeviceToken(String token);

    String getCachePath();

    boolean isTablet();

    String getAppLanguage();

    String getAppVersionName();

    String getAppSignature();

    void refreshConfig();

    String getImei();

    String getUserAgent();

    boolean isNetworkAvailable();

    Fragment getCurrentFragment();
}
