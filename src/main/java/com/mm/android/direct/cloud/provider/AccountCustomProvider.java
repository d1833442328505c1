/*
 * Supplies account-side settings: the media save folder per user, the login name for device types
 * 3 and 4, and the user and privacy policy pages it opens in CommonWebViewActivity. It reads the
 * current account through ProviderLocator.getAccountProvider() and the server address through
 * ProviderLocator.getAppProvider(). The encryption-permission and third-party login methods are
 * left empty, and startThirdAuthor returns 0.
 */
package com.mm.android.direct.cloud.provider;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.session.ProviderLocator;
import com.mm.android.user.UserSettingsManager;

import java.io.File;
import java.util.Locale;

@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements UserSettingsManager {

    private static String[] cacheFolders = {"snapshot", "video", "mp4", "thumb", "facedetection", "cache"};

    private static String appFolderName = "easy4ip";

    RxTaskManager cloudHelper;

    /**
     * Built once, when the class loads, from the external storage directory plus "easy4ip" and a
     * trailing separator.
     */
    private static final String mediaRootPath = Environment.getExternalStorageDirectory() + File.separator + appFolderName + File.separator;

    @Override
    public String getMediaSavePath() {
        // The user folder is appended with no trailing separator, so the result is the folder path
        // itself, not a prefix for file names.
        String username = ProviderLocator.getAccountProvider().getUserFolder();
        return mediaRootPath + username;
    }

    /**
     * Left empty: no permission is read, so the handler gets no message from this call.
     */
    @Override
    public void getEncryptPermisson(Handler handler) {
    }

    @Override
    public void setEncryptPermisson(boolean open, Handler handler) {
    }

    @Override
    public void init(Context context) {
        cloudHelper = new RxTaskManager();
    }

    @Override
    public String getUsername(int deviceType) {
        String username = "";
        if (3 == deviceType) {
            username = ProviderLocator.getAccountProvider().getUserAccount();
        } else if (4 == deviceType) {
            username = "uuid\\" + ProviderLocator.getAccountProvider().getUserAccount();
        } else {
            Logger2.error("medivh", "AccountCustomProvider.getUsername, invalid usage:" + deviceType);
        }
        return username;
    }

    @Override
    public void clearThirdAccountCache(int platform) {
    }

    @Override
    public int startThirdAuthor(Activity activity, String thirdAccountPlatform) {
        return 0;
    }

    @Override
    public void onCallback(int i, int i1, Intent intent) {

    }

    @Override
    public void goUserPolicy(Context context) {
        Intent intent = new Intent();
        intent.putExtra("title_center", R.string.register_policy);
        // The app provider's language value is used as the scheme-less host part of the URL.
        String lang = ProviderLocator.getAppProvider().getAppLanguage();
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country;
        // Only a Chinese locale with country CN picks the "CN" page. zh_TW and every non-Chinese
        // locale fall back to "US".
        if (language.endsWith("zh"))
            country = locale.getCountry().equalsIgnoreCase("CN") ? "CN" : "US";
        else
            country = "US";

        String url = lang + "/Base_dmssbaseapp_viewWeb/register_privacy_dmss_en" + country + ".html?client-id=" + OEMMoudle.instance().getClientId();
        LogHelper.i("info", "user=" + "https://" + url, null);
        // The scheme is added here because lang carries none. CommonWebViewActivity receives the
        // address under the "URL" extra.
        intent.putExtra("URL", "https://" + url);
        intent.setClass(context, CommonWebViewActivity.class);
        // A plain Context may be passed, and no FLAG_ACTIVITY_NEW_TASK is set, so callers should
        // pass an Activity.
        context.startActivity(intent);
    }

    @Override
    public void goPrivacyPolicy(Context context) {

        Intent intent = new Intent();
        intent.putExtra("title_center", R.string.private_policy);

        String lang = ProviderLocator.getAppProvider().getAppLanguage();
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country;
        // Same locale rule as goUserPolicy. Only the page name differs.
        if (language.endsWith("zh"))
            country = locale.getCountry().equalsIgnoreCase("CN") ? "CN" : "US";
        else
            country = "US";
        String url = lang + "/Base_dmssbaseapp_viewWeb/privacy_policy_dmss_en" + country + ".html?client-id=" + OEMMoudle.instance().getClientId();
        LogHelper.i("info", "pri=" + "https://" + url, null);
        intent.putExtra("URL", "https://" + url);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }
}
