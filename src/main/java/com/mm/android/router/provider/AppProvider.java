package com.mm.android.router.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

/**
 * App-wide services reached through ProviderLocator.getAppProvider().
 */
public interface AppProvider extends Initializer {
    /**
     * 1 for the app type of this build (its only int of the kind: formerly written getVersionCode).
     */
    int getAppType();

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

    /**
     * Hands the cloud account name and key to the SaaS client (SaasProvider login).
     */
    void setAppCredentials(String key, String value);

    void setLoginInfo(String key, String value);

    void setDebugMode(boolean debug);

    /**
     * Lets the app consume a back press in the given page; false: not consumed.
     */
    boolean handleBackPressed(Fragment fragment);

    Context getContext();

    /**
     * The country chosen at first run (SplashCountrySelectActivity), e.g. "US".
     */
    String getCountryCode(Context context);

    String getAppType(Context context);

    void closeActivity(Activity activity);

    /**
     * Opens the main page of the function the bundle's "from" names (0/3/5 cctv, 1/4/6 door, 2
     * alarm; 11 only closes the activity).
     */
    void openMainPage(Activity activity, Bundle bundle);

    void goMainActivity(Activity activity, Bundle bundle);

    void removeSetting(String key);

    void updateSetting(String key, String value);

    String getAppChannel();

    void restartActivity(Activity activity, Bundle bundle);

    void clearSetting(String key);

    /**
     * Declared to throw a plain Exception, so callers must catch broadly.
     */
    void downloadFile(String url) throws Exception;

    String getDeviceToken();

    void setDeviceToken(String token);

    String getCachePath();

    boolean isPad();

    /**
     * The cloud (SaaS) server as "host:port", from the OEM config.
     */
    String getAppLanguage();

    String getAppId();

    String getUuid();

    String getServerHost();

    /**
     * The app language sent with the push registration, e.g. "en_US".
     */
    String getAppVersionName();

    String getClientId();

    String getClientType();

    String getMacId();

    String getAppSignature();

    void refreshConfig();

    String getImei();

    String getUserAgent();

    boolean isNetworkAvailable();

    Fragment getCloudRecordDownloadProvider();

    Context getAppContext();

    String getUsername();

    /**
     * Folder of the account's recorded and downloaded videos.
     */
    String getRecordDir();

    String getDownloadPath();

    String getMediaSavePath();

    /**
     * The key with which device passwords are encrypted (the account key).
     */
    String getEncryptKey();

    String getAesKey();

    String getKeyFile();

    Looper getLooper();

    Fragment createDoorFragment(Bundle args);

    boolean isTextTabMode();

    int startThirdAuthor(Activity activity, String accountType);

    void onCallback(int requestCode, int resultCode, Intent data);

    void clearThirdAccountCache(int categoryId);

    void clearSmsCache();

    void goWebViewActivity(Activity activity, Bundle bundle);

    void goLoginActivity(Activity activity, Bundle bundle);

    void goLoginRecord(Activity activity);

    void startCountrySelect(Activity activity, int countryType, boolean flag);

    void openNiceDay(Activity activity);

    boolean isVideoMessageEnabled();

    boolean isNeutralVersion();

    boolean isCustomVersion();

    int getRegion();

    int getPlatformType();

    int getLoginType();

    int getAppMode();

    String getCloudStorageRoutePath();

    /**
     * This phone's Wi-Fi address ("" without Wi-Fi), sent in the cloud client's user agent.
     */
    String getWifiAddress();

    /**
     * This phone's id (Android id), the terminal id of the cloud client's user agent.
     */
    String getDeviceId();

    String getSharePlanRoutePath();
}
