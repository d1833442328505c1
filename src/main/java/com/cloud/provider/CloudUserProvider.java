package com.cloud.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.router.provider.UserProvider;
import com.mm.android.session.ProviderLocator;

/**
 * The user facts the device and account screens ask of the cloud side, answered from the account
 * provider (the logged-in cloud account) and the app provider.
 */
@Route(path = "/commonModule/provider/UserProvider")
public class CloudUserProvider implements UserProvider {

    @Override
    public String getPortalAddress() {
        return ProviderLocator.getAccountProvider().isLogin() ? ProviderLocator.getAppProvider().getAppLanguage() : "";
    }

    @Override
    public String getUsername(int typeCode) {
        return ProviderLocator.getAccountCustomProvider().getUsername(typeCode);
    }

    @Override
    public String getUserKey() {
        return ProviderLocator.getAccountProvider().getUserKey();
    }

    @Override
    public int getLoginMode() {
        // This app logs in with account and password only.
        return 0;
    }

    @Override
    public void goCountryList(Activity activity, int requestCode, boolean flag) {
        ProviderLocator.getAppProvider().startCountrySelect(activity, requestCode, flag);
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
        ProviderLocator.getAccountProvider().logout();
        ProviderLocator.getAppProvider().goLoginActivity(activity, bundle);
    }

    @Override
    public void init(Context context) {
    }
}
