/*
 * Opens the main screen through the DMSS main provider, but only when the account provider reports
 * a non-empty username.
 */
package com.mm.android.playmodule.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.mm.android.session.ProviderLocator;

public class PlayLauncher {

    public static void launch(Activity activity) {
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getUsername())) {
            ProviderLocator.getDMSSMainProvider().startMain(activity);
        }
    }
}
