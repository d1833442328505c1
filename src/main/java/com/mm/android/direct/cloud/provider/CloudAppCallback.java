/*
 * Serves as the app-side AppProvider that shared modules reach through ARouter at the route on the
 * class. It keeps the Context passed to init and answers path, account, locale, server and key
 * queries, mostly by forwarding to ProviderLocator providers, OEMMoudle and AppPreferences. It
 * also drives navigation to the main, door, alarm, web, login and country screens. init must run
 * before any method that uses the stored context, such as getLocalizedString, getAppVersionName,
 * getWifiAddress, getDeviceId and openMainPage. After openMainPage starts a screen it submits the
 * Firebase push token through SendPushIdTask with itself as listener, and onSendPushIdResult
 * stores the outcome in CloudPushState, which isNetworkAvailable reads back.
 */
package com.mm.android.direct.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.commonmodule.CloudBussiness;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.DatabaseHelper;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_Login;
import com.google.firebase.iid.FirebaseInstanceId;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.cloud.CloudPushState;
import com.mm.android.direct.cloud.CloudSdkConfig;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.PushInfoUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.android.router.provider.AppProvider;
import com.mm.android.device.DeviceManager;

import java.io.File;
import java.util.Locale;

@Route(path = "/commonModule/provider/APPProvider")
public class CloudAppCallback implements SendPushIdTask.SendPushIdListener, AppProvider {

    /**
     * appFolderName is read only once, when the class loads and builds rootPath, so assigning it
     * later does not move rootPath.
     */
    private static String appFolderName = "gdmss";
    /**
     * Built from the external storage root and appFolderName, and it ends with a separator, so
     * callers append a folder name directly.
     */
    private static final String rootPath = Environment.getExternalStorageDirectory() + File.separator + appFolderName + File.separator;
    /**
     * Only index 1, "video", is read in this class.
     */
    private static String[] cacheFolders = {"snapshot", "video","mp4", "thumb", "facedetection", "cache"};
    /**
     * Set by init and read by the methods that need a Context; it stays null until init runs.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setHandler(Handler handler) {

    }


    @Override
    public String getRecordDir() {
        // With external storage at /sdcard and getUsername(3) returning user1, the result is
        // /sdcard/gdmss/user1/video/.
        String username = ProviderLocator.getAccountCustomProvider().getUsername(3);
        // A per-account path ending in the "video" cache folder.
        return rootPath + username + File.separator + cacheFolders[1] + File.separator;
    }

    @Override
    public String getDownloadPath() {
        // Downloads share the record directory, so both land in the same per-account folder.
        return getRecordDir();
    }

    @Override
    public String getMediaSavePath() {
        return ProviderLocator.getAccountCustomProvider().getMediaSavePath();
    }

    @Override
    public String getDeviceToken() {
        return null;
    }

    @Override
    public void setDeviceToken(String deviceToken) {

    }

    @Override
    public String getCachePath() {
        return null;
    }

    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public Fragment getCloudRecordDownloadProvider() {
        // getFragment returns null, so this returns null as well.
        return getFragment();
    }


    @Override
    public void startActivityWithExtras(Activity activity, Bundle bundle) {

    }

    @Override
    public void closeActivity(Activity activity)
    {

    }

    @Override
    public boolean isPad() {
        return false;
    }

    @Override
    public void setupActivity(Activity activity)
    {

    }

    @Override
    public int getAppType() {
        return 1;
    }

    @Override
    public String getCountryCode(Context context) {
        return AppPreferences.getFirstSelectCountry(context);
    }

    @Override
    public String getAppType(Context context) {
        // Returns the country code string from getCountryCode, not the number that getAppType()
        // returns.
        return getCountryCode(context);
    }

    @Override
    public String getAppSignature() {
        return "dmssbaseapp";
    }

    /**
     * Builds the token server address as host:port from OEMMoudle. Boolean.valueOf yields true
     * only for the string "true" in any letter case, so a null or any other value picks the HTTP
     * port. A result such as host:443 is what removeSetting maps to status 1.
     */
    @Override
    public String getAppLanguage() {
        boolean https = Boolean.valueOf(OEMMoudle.instance().getHttpsEnable());
        String defaultDomian = OEMMoudle.instance().getTokenSvrAddr();
        return https ? defaultDomian + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttps() :
                defaultDomian + ":" + OEMMoudle.instance().getTokenSvrAddrPortHttp();
    }

    /**
     * getAppId, getUuid and getServerHost all return this same host:port string.
     */
    @Override
    public String getAppId() {
        return getAppLanguage();
    }

    @Override
    public String getUuid() {
        return getAppLanguage();
    }

    @Override
    public String getServerHost() {
        return getAppLanguage();
    }

    @Override
    public void reportEvent(String i1, int i2, String s, int i3, String s1, String s2) {
        // The first, second, fifth and sixth arguments are passed to LCSDK_Login.init in that
        // order.
        LCSDK_Login.getInstance().init(i1, i2, s1, s2);
    }

    @Override
    public void restartActivity(Activity activity, Bundle bundlea) {

    }

    @Override
    public void refreshConfig() {

    }

    @Override
    public String getLocalizedString(String key) {
        // The stored context is passed to CommonUtils2, so init must have run.
        return CommonUtils2.getPushTypeText(context,key);
    }

    @Override
    public String getImei() {
        // Returns the OEM sender id, the same value that openMainPage sends with the push token.
        return OEMMoudle.instance().getSenderID();
    }

    @Override
    public void setAppCredentials(String key, String value) {
        // Logs in to the SaaS provider with key and value; setLoginInfo leads here too.
        ProviderLocator.getSaasProvider().login(key, value);
    }

    @Override
    public void setLoginInfo(String key, String value) {
        setAppCredentials(key, value);
    }

    @Override
    public void removeSetting(String s) {
        DeviceManager dbHelper = ProviderLocator.getSaasProvider();
        // Nothing happens when no SaaS provider is registered.
        if(dbHelper!=null)
        {
            // The status code is 1 when s ends with ":443", the standard HTTPS port, and 0
            // otherwise: "host:443" gives 1 and "host:80" gives 0.
            dbHelper.setStatusCode(s,s.endsWith(":443")?1:0);
        }
    }

    @Override
    public void clearSetting(String s) {
    }

    @Override
    public void downloadFile(String s) throws Exception {
    }

    @Override
    public void updateSetting(String key, String value) {
        // The reset params are keyed on whatever getAppChannel the registered app provider
        // returns; in this class that is the token server host without a port.
        CloudBussiness.getInstance().setResetParams(ProviderLocator.getAppProvider().getAppChannel(), key, value);
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        // Gives one helper per account: the name from getUsername(3) selects the database,
        // matching the per-account record folder.
        return DatabaseHelper.getHelper(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
    }

    @Override
    public void openMainPage(Activity activity, Bundle bundle) {
        // A missing "from" key reads as 0 and opens the camera main screen. Value 11 only finishes
        // the calling activity and returns, so no screen starts and no push token is sent.
        if (bundle.getInt("from") == 11) {
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        Intent intent;
        // Values 0, 3 and 5 go to CCTVMainActivity, 1, 4 and 6 to DoorActivity, and 2 to
        // AlarmActivity. Any other value returns at once, which leaves the activity open and skips
        // the token upload.
        if (bundle.getInt("from") == 0 || bundle.getInt("from") == 3
                || bundle.getInt("from") == 5) {
            intent = new Intent(context, CCTVMainActivity.class);
        } else if (bundle.getInt("from") == 1
                || bundle.getInt("from") == 4
                || bundle.getInt("from") == 6) {
            intent = new Intent(context, DoorActivity.class);
        } else if (bundle.getInt("from") == 2) {
            intent = new Intent(context, AlarmActivity.class);
        } else {
            return;
        }
        // The whole bundle, including "from", is forwarded to the new screen.
        intent.putExtras(bundle);
        // The stored context need not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
        // 将id提交到服务器上
        String token = FirebaseInstanceId.getInstance().getToken();
        // getToken can return null before Firebase has issued a token; in that case nothing is
        // sent and the stored push state stays as it was.
        if(token!=null && !token.equals("")) {
            // Passing this as the listener routes the task's result to onSendPushIdResult.
            new SendPushIdTask(OEMMoudle.instance().getSenderID(), token,
                    ProviderLocator.getAppProvider().getAppVersionName(),
                    PushInfoUtils.getPushParam(), this).execute("");
        }
    }

    /**
     * The login screens go on here after a login (password or fingerprint): the cloud session of
     * the account (Easy4ip token, SaaS client, stream service) starts, then the main page opens.
     */
    @Override
    public void goMainActivity(Activity activity, Bundle bundle) {
        CloudSdkConfig.getInstance().login(context, false);
        openMainPage(activity, bundle);
    }

    @Override
    public boolean handleBackPressed(Fragment fragment) {
        return false;
    }

    @Override
    public boolean isNetworkAvailable() {
        // Reports the push registration flag kept in CloudPushState, which onSendPushIdResult and
        // setDebugMode write.
        return CloudPushState.isPushRegistered();
    }

    @Override
    public String getUserAgent() {
         // Returns the current Firebase token, which may be null before one is issued.
         return FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public void setDebugMode(boolean debugmode) {
        CloudPushState.setPushRegistered(debugmode);
    }

    @Override
    public void onSendPushIdResult(int result) {
        // Only result 1 counts as registered; every other code, including 0 and negatives, clears
        // the flag.
        if(result == 1)
        {
            CloudPushState.setPushRegistered(true);
        }else
        {
            CloudPushState.setPushRegistered(false);
        }
    }

    @Override
    public String getAppChannel() {
        // Returns the token server host alone; getAppLanguage appends the port.
        return OEMMoudle.instance().getTokenSvrAddr();
    }

    @Override
    public int compareVersion(AppVersionInfo info) {
        return 0;
    }

    @Override
    public String getAppVersionName() {
        Locale locale;
        // From API 24 the first entry of getLocales is used, and below that the single locale
        // field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale != null) {
            // An English US locale gives en_US, a locale with no country gives en_, and a null
            // locale falls through to the empty string.
            return locale.getLanguage() + "_" + locale.getCountry();
        }
        return "";
    }

    @Override
    public String getClientId() {
        // getClientId, getClientType and getMacId all return this locale tag.
        return getAppVersionName();
    }

    @Override
    public String getClientType() {
        return getAppVersionName();
    }

    @Override
    public String getMacId() {
        return getAppVersionName();
    }

    @Override
    public String getStringForPage(Activity activity, int i, boolean isLandscape) {
        return null;
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public String getUsername() {
        return ProviderLocator.getAccountCustomProvider().getUsername(3);
    }

    @Override
    public String getEncryptKey() {
        // getAesKey and getKeyFile return this same account key.
        return ProviderLocator.getAccountProvider().getAccountKey();
    }

    @Override
    public String getAesKey() {
        return getEncryptKey();
    }

    @Override
    public String getKeyFile() {
        return getEncryptKey();
    }

    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }

    @Override
    public Fragment createDoorFragment(Bundle args) {
        return DoorPreviewFragment.newInstance(args);
    }

    @Override
    public boolean isTextTabMode() {
        return false;
    }

    @Override
    public int startThirdAuthor(Activity activity, String accountType) {
        return ProviderLocator.getAccountCustomProvider().startThirdAuthor(activity, accountType);
    }

    @Override
    public void onCallback(int requestCode, int resultCode, Intent data) {
        ProviderLocator.getAccountCustomProvider().onCallback(requestCode, resultCode, data);
    }

    @Override
    public void clearThirdAccountCache(int categoryId) {
        ProviderLocator.getAccountCustomProvider().clearThirdAccountCache(categoryId);
    }

    @Override
    public void clearSmsCache() {
    }

    @Override
    public void goWebViewActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtras(bundle);
        // The bundle's "url" entry is also copied under the key "URL"; if "url" is absent, that
        // extra is null.
        intent.putExtra("URL", bundle.getString("url"));
        activity.startActivity(intent);
    }

    @Override
    public void goLoginActivity(Activity activity, Bundle bundle) {
        // Navigation goes through ARouter by path, so the login screen is resolved at runtime from
        // its route string.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").with(bundle).navigation(activity);
    }

    @Override
    public void goLoginRecord(Activity activity) {
    }

    @Override
    public void startCountrySelect(Activity activity, int countryType, boolean flag) {
        // countryType serves as the request code, so the result returns to the caller's
        // onActivityResult with that code.
        activity.startActivityForResult(new Intent(activity, SplashCountrySelectActivity.class), countryType);
    }

    @Override
    public void openNiceDay(Activity activity) {
    }

    @Override
    public boolean isVideoMessageEnabled() {
        return OEMMoudle.instance().isNeedCloudStorage();
    }

    @Override
    public boolean isNeutralVersion() {
        return false;
    }

    @Override
    public boolean isCustomVersion() {
        return false;
    }

    @Override
    public int getRegion() {
        return 1;
    }

    @Override
    public int getPlatformType() {
        return 0;
    }

    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    public int getAppMode() {
        return 0;
    }

    @Override
    public String getCloudStorageRoutePath() {
        return null;
    }

    @Override
    public String getSharePlanRoutePath() {
        return null;
    }

    @Override
    public String getWifiAddress() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        // An address of 0, which also stands in when there is no WifiManager or connection info,
        // gives an empty string.
        if (ip == 0) {
            return "";
        }
        // The int holds the first octet in its low byte, so bytes are read from low to high:
        // 0x0A01A8C0 gives 192.168.1.10. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    @Override
    public String getDeviceId() {
        // Reads ANDROID_ID from the secure settings through the stored context.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
