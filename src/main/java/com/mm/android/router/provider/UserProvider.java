package com.mm.android.router.provider;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.Initializer;

/**
 * Exposes only the current user's id.
 */
public interface UserProvider extends Initializer {
    /**
     * The cloud server of the logged-in account; "" when no cloud account is logged in.
     */
    String getPortalAddress();

    String getUsername(int typeCode);

    String getUserKey();

    /**
     * 0: logged in with account and password; 1: through a third party.
     */
    int getLoginMode();

    void goCountryList(Activity activity, int requestCode, boolean flag);

    void logout(Activity activity, Bundle bundle);
}
