/*
 * Lazily creates one process-wide object that reads the app's version name once from the package
 * manager and reuses it when pushing REST settings to the SDK. setResetParams fetches the SDK's
 * shared RestApiConfig, overwrites its client, auth, host and transport fields, rewrites the
 * account prefix, and stores the config back. The nested Builder only holds fields; init returns
 * the builder itself.
 */
package com.cloud.buss.commonmodule;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lorreno.opensdk.LCOpenSDK_RestApiParameter;
import com.lorreno.opensdk.api.RestApiConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.session.ProviderLocator;

import java.io.File;

public class CloudBussiness {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile CloudBussiness instance;
    private String versionName;

    /**
     * Needs the app provider to be ready, since the Context comes from it; if the package lookup
     * fails, versionName stays null and setResetParams passes null as the client version.
     */
    private CloudBussiness() {
        Context context = ProviderLocator.getAppProvider().getContext();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static CloudBussiness getInstance() {
        if (instance == null) {
            synchronized (CloudBussiness.class) {
                if (instance == null) {
                    instance = new CloudBussiness();
                }
            }
        }
        return instance;
    }


    public void setResetParams(String mCloudEntranceBased, String mAccount, String mAccountPwdMd5) {
        RestApiConfig config = LCOpenSDK_RestApiParameter.getConfig();
        config.setProject("");
        config.setClientType("");
        config.setClientVersion(versionName);
        config.setAppID("YOUR_APP_ID");
        config.setClientOS(android.os.Build.BRAND);
        config.setClientOV(android.os.Build.VERSION.RELEASE);
        // Account prefixes are rewritten to backslash form: "token/abc" becomes "uuid\abc" and
        // "default/abc" becomes "default\abc"; other accounts pass unchanged. replace strips every
        // occurrence, not only the leading one, and a null account throws here.
        if (mAccount.startsWith("token/")) {
            mAccount = "uuid\\" + mAccount.replace("token/", "");
        } else if (mAccount.startsWith("default/")) {
            mAccount = "default\\" + mAccount.replace("default/", "");
        }

        config.setAuthPwdMd5(mAccountPwdMd5);
        config.setAuthUserName(mAccount);
        // HTTPS is always on with a fixed port of 443, so the host argument is used as given with
        // no port of its own.
        config.setIsHTTPS(1);
        config.setHost(mCloudEntranceBased);
        config.setPort(443);
        LCOpenSDK_RestApiParameter.setConfig(config);
        LogHelper.i("jordan", mCloudEntranceBased + " 1  " + mAccount, null);

    }




    public static class Builder {
        private String host;
        private boolean isHttps;
        private String appId;
        private String deviceName;
        private String devicePassword;
        private String versionName;
        private String userAgent;
        private String language = null;
        private File cacheDir;
        private String project;
        private String clientType;


        /**
         * On a failed package lookup it leaves versionName at its previous value.
         */
        private void setVersionName(Context context) {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public CloudBussiness.Builder init() throws Exception {

            return this;
        }

    }
}
